package com.ixletia.warehouse.data.bean;

/**
 * Search criteria the order lists share: status boxes, dates, department, amounts, remark, number and
 * dealer. Dates and amounts are kept as the text typed; the department stays null until picked.
 */
public abstract class OrderSearchCriteria {
    /**
     * 未审核
     */
    private boolean unreviewed;
    /**
     * 已审核
     */
    private boolean audited;
    /**
     * 已核对
     */
    private boolean checked;
    private String startDate;
    private String endDate;
    /**
     * 配出、入库或盘点部门
     */
    private DepartModel pcDepart;
    private String minAmount;
    private String maxAmount;
    /**
     * 备注
     */
    private String remark;
    /**
     * 单号
     */
    private String no;
    /**
     * 经手人
     */
    private String dealer;
    /**
     * Read back into a boolean, so it starts false and is never set to null.
     */
    private Boolean isShowMore = false;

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

    public DepartModel getPcDepart() {
        return pcDepart;
    }

    public void setPcDepart(DepartModel pcDepart) {
        this.pcDepart = pcDepart;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public Boolean getShowMore() {
        return isShowMore;
    }

    public void setShowMore(Boolean showMore) {
        isShowMore = showMore;
    }
}
