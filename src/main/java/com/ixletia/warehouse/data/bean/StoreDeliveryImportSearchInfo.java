/*
 * Holds search filters as mutable fields: two date ranges as strings, a DepartModel and a document
 * number, each returned exactly as its setter stored it.
 */
package com.ixletia.warehouse.data.bean;

public class StoreDeliveryImportSearchInfo {
    /**
     * Each range has its own start and end; the two ranges are independent, and no field checks
     * that a start comes before its end.
     */
    private String askGoodsStartDate;
    private String askGoodsEndDate;
    private String deliveryStartDate;
    private String deliveryEndDate;
    /**
     * The setter keeps the DepartModel reference itself, so changes made to that object later are
     * visible here.
     */
    private DepartModel prDepart;
    private String no;

    public String getAskGoodsStartDate() {
        return askGoodsStartDate;
    }

    public void setAskGoodsStartDate(String askGoodsStartDate) {
        this.askGoodsStartDate = askGoodsStartDate;
    }

    public String getAskGoodsEndDate() {
        return askGoodsEndDate;
    }

    public void setAskGoodsEndDate(String askGoodsEndDate) {
        this.askGoodsEndDate = askGoodsEndDate;
    }

    public String getDeliveryStartDate() {
        return deliveryStartDate;
    }

    public void setDeliveryStartDate(String deliveryStartDate) {
        this.deliveryStartDate = deliveryStartDate;
    }

    public String getDeliveryEndDate() {
        return deliveryEndDate;
    }

    public void setDeliveryEndDate(String deliveryEndDate) {
        this.deliveryEndDate = deliveryEndDate;
    }

    public DepartModel getPrDepart() {
        return prDepart;
    }

    public void setPrDepart(DepartModel prDepart) {
        this.prDepart = prDepart;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
