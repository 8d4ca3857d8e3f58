package com.ixletia.warehouse.data.bean;

import com.ixletia.warehouse.utils.DateUtils;

import java.util.HashMap;
import java.util.Objects;

/**
 * Header row of a purchase order (HTDDJBXX), with the gateway's lower-case column names as fields.
 * The three line maps are not columns: the detail screen fills them with the lines to delete,
 * insert and update when it saves.
 */
public class StockOrderInfo {
    /**
     * 订单号
     */
    private String ddh;
    /**
     * 订货日期
     */
    private String sdrq;
    /**
     * 到货日期
     */
    private String dhrq;
    /**
     * 备注
     */
    private String bz;
    private String djzjm;
    /**
     * 订货部门
     */
    private String bmbh;
    private String bmmc;
    /**
     * 经手人记录
     */
    private String jsr;
    /**
     * 处理状态 1未审核 2已审核
     */
    private String clzt;
    /**
     * 核对标志 1已核对
     */
    private String by8;

    private transient HashMap<String, GoodsInfo> deleteGoodsChildItemList = new HashMap<>();
    private transient HashMap<String, GoodsInfo> insertGoodsChildItemList = new HashMap<>();
    private transient HashMap<String, GoodsInfo> updateGoodsChildItemList = new HashMap<>();

    public String getDdh() {
        return ddh;
    }

    public void setDdh(String ddh) {
        this.ddh = ddh;
    }

    public String getSdrq() {
        return sdrq;
    }

    public void setSdrq(String sdrq) {
        this.sdrq = sdrq;
    }

    public String getDhrq() {
        return dhrq;
    }

    public void setDhrq(String dhrq) {
        this.dhrq = dhrq;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getDjzjm() {
        return djzjm;
    }

    public void setDjzjm(String djzjm) {
        this.djzjm = djzjm;
    }

    public String getBmbh() {
        return bmbh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public String getJsr() {
        return jsr;
    }

    public void setJsr(String jsr) {
        this.jsr = jsr;
    }

    public String getClzt() {
        return clzt;
    }

    public void setClzt(String clzt) {
        this.clzt = clzt;
    }

    public String getBy8() {
        return by8;
    }

    public void setBy8(String by8) {
        this.by8 = by8;
    }

    public HashMap<String, GoodsInfo> getDeleteGoodsChildItemList() {
        return deleteGoodsChildItemList;
    }

    public void setDeleteGoodsChildItemList(HashMap<String, GoodsInfo> deleteGoodsChildItemList) {
        this.deleteGoodsChildItemList = deleteGoodsChildItemList;
    }

    public HashMap<String, GoodsInfo> getInsertGoodsChildItemList() {
        return insertGoodsChildItemList;
    }

    public void setInsertGoodsChildItemList(HashMap<String, GoodsInfo> insertGoodsChildItemList) {
        this.insertGoodsChildItemList = insertGoodsChildItemList;
    }

    public HashMap<String, GoodsInfo> getUpdateGoodsChildItemList() {
        return updateGoodsChildItemList;
    }

    public void setUpdateGoodsChildItemList(HashMap<String, GoodsInfo> updateGoodsChildItemList) {
        this.updateGoodsChildItemList = updateGoodsChildItemList;
    }

    /**
     * Equal when the ten columns match. The dates are compared as YYYYMMDD text, so the server's
     * date-time and the date shown on screen count as the same day. The line maps are left out:
     * the detail screen checks them on their own.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StockOrderInfo that = (StockOrderInfo) o;
        return Objects.equals(ddh, that.ddh)
                && Objects.equals(DateUtils.utcToString(sdrq, DateUtils.YYYYMMDD), DateUtils.utcToString(that.sdrq, DateUtils.YYYYMMDD))
                && Objects.equals(DateUtils.utcToString(dhrq, DateUtils.YYYYMMDD), DateUtils.utcToString(that.dhrq, DateUtils.YYYYMMDD))
                && Objects.equals(bz, that.bz)
                && Objects.equals(djzjm, that.djzjm)
                && Objects.equals(bmbh, that.bmbh)
                && Objects.equals(bmmc, that.bmmc)
                && Objects.equals(jsr, that.jsr)
                && Objects.equals(clzt, that.clzt)
                && Objects.equals(by8, that.by8);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ddh, DateUtils.utcToString(sdrq, DateUtils.YYYYMMDD), DateUtils.utcToString(dhrq, DateUtils.YYYYMMDD),
                bz, djzjm, bmbh, bmmc, jsr, clzt, by8);
    }
}
