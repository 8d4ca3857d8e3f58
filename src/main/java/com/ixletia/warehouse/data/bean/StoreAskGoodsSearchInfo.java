/*
 * Holds search filters as mutable fields: a start and end date as strings, three more String
 * criteria and two status flags. Each setter stores its value unchanged, and each getter returns
 * it.
 */
package com.ixletia.warehouse.data.bean;

public class StoreAskGoodsSearchInfo {
    /**
     * 到货开始日期
     */
    private String startDate;
    /**
     * 到货结束日期
     */
    private String endDate;
    /**
     * 入口
     */
    private String prbmbh;
    /**
     * 单号
     */
    private String no;
    /**
     * 经手人
     */
    private String dealer;

    /**
     * 未审核
     */
    private boolean unreviewed = true;
    /**
     * 已审核
     */
    private boolean audited = true;

    /**
     * Both flags default to true, so a new instance has both statuses selected; they are
     * independent, and clearing both is accepted rather than rejected.
     */
    public boolean isUnreviewed() {
        return unreviewed;
    }

    public void setUnreviewed(boolean unreviewed) {
        this.unreviewed = unreviewed;
    }

    public boolean isAudited() {
        return audited;
    }

    public void setAudited(boolean audited) {
        this.audited = audited;
    }

    /**
     * Dates are kept as strings, with no format or ordering check here.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPrbmbh() {
        return prbmbh;
    }

    public void setPrbmbh(String prbmbh) {
        this.prbmbh = prbmbh;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getDealer() {
        return dealer;
    }

    public void setDealer(String dealer) {
        this.dealer = dealer;
    }
}
