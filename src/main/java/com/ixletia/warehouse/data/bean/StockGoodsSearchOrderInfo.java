package com.ixletia.warehouse.data.bean;

/**
 * Search criteria of the purchase receipt list; the department of the criteria is the 入库部门. The
 * supplier stays null until picked.
 */
public class StockGoodsSearchOrderInfo extends OrderSearchCriteria {
    /**
     * 供应商
     */
    private SupplierInfo supplierInfo;

    public SupplierInfo getSupplierInfo() {
        return supplierInfo;
    }

    public void setSupplierInfo(SupplierInfo supplierInfo) {
        this.supplierInfo = supplierInfo;
    }
}
