package com.ixletia.warehouse.data.bean;

/**
 * Search criteria of the delivery order list; the department of the criteria is the 配出部门.
 */
public class SearchOrderInfo extends OrderSearchCriteria {
    /**
     * 配入部门
     */
    private DepartModel prDepart;

    public DepartModel getPrDepart() {
        return prDepart;
    }

    public void setPrDepart(DepartModel prDepart) {
        this.prDepart = prDepart;
    }
}
