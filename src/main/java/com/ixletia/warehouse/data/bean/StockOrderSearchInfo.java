/*
 * Holds the filter values of a stock order search as mutable fields: two pairs of date bounds, a
 * DepartModel and a SupplierInfo selection, several free-text fields and three status checkboxes.
 * Nothing is validated or combined here. Each setter just stores its argument, and each getter
 * returns it.
 */
package com.ixletia.warehouse.data.bean;

public class StockOrderSearchInfo {
    /**
     * Date bounds are plain strings, so this class checks neither their format nor that a start
     * comes before its end; null means the bound was never set.
     */
    private String jhStartDate;
    private String jhEndDate;

    /**
     * 到货开始日期
     */
    private String dhStartDate;
    /**
     * 到货结束日期
     */
    private String dhEndDate;
    /**
     * The setters store the given object reference itself, so later changes to that DepartModel or
     * SupplierInfo are seen through this search object.
     */
    private DepartModel dhDepart;
    private SupplierInfo supplierInfo;

    public String getJhStartDate() {
        return jhStartDate;
    }

    public void setJhStartDate(String jhStartDate) {
        this.jhStartDate = jhStartDate;
    }

    public String getJhEndDate() {
        return jhEndDate;
    }

    public void setJhEndDate(String jhEndDate) {
        this.jhEndDate = jhEndDate;
    }

    public String getDhStartDate() {
        return dhStartDate;
    }

    public void setDhStartDate(String dhStartDate) {
        this.dhStartDate = dhStartDate;
    }

    public String getDhEndDate() {
        return dhEndDate;
    }

    public void setDhEndDate(String dhEndDate) {
        this.dhEndDate = dhEndDate;
    }

    public DepartModel getDhDepart() {
        return dhDepart;
    }

    public void setDhDepart(DepartModel dhDepart) {
        this.dhDepart = dhDepart;
    }

    public SupplierInfo getSupplierInfo() {
        return supplierInfo;
    }

    public void setSupplierInfo(SupplierInfo supplierInfo) {
        this.supplierInfo = supplierInfo;
    }

    /**
     * 单据暂记份
     */
    private String djzjf;

    public String getDjzjf() {
        return djzjf;
    }

    public void setDjzjf(String djzjf) {
        this.djzjf = djzjf;
    }

    /**
     * 未审核
     */
    private boolean unreviewed = true;
    /**
     * 已审核
     */
    private boolean audited = true;
    /**
     * 已出库，已作废
     */
    private boolean checked = true;

    /**
     * All three status flags start as true, so a new instance has every status selected until a
     * setter clears one.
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Unlike the other flags, this is a boxed Boolean starting at false; setShowMore(null) is
     * accepted, and getShowMore then returns null.
     */
    private Boolean isShowMore = false;

    public Boolean getShowMore() {
        return isShowMore;
    }

    public void setShowMore(Boolean showMore) {
        isShowMore = showMore;
    }

    /**
     * 入口备注
     */
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 接受人
     */
    private String jsr;

    public String getJsr() {
        return jsr;
    }

    public void setJsr(String jsr) {
        this.jsr = jsr;
    }
}
