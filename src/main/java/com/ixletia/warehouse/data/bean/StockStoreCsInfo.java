package com.ixletia.warehouse.data.bean;

/**
 * Store ordering settings row (MDDHCSSZ), with the gateway's lower-case column names as fields.
 * Only the store's address and contact are read.
 */
public class StockStoreCsInfo {
    /**
     * 门店地址
     */
    private String mddz;
    /**
     * 门店联系人
     */
    private String mdlxr;
    /**
     * 门店联系电话
     */
    private String mdlxdh;

    public String getMddz() {
        return mddz;
    }

    public String getMdlxr() {
        return mdlxr;
    }

    public String getMdlxdh() {
        return mdlxdh;
    }
}
