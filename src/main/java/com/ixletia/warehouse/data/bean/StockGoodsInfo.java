/*
 * Holds one stock-entry header as a mutable bean of strings. Equality is by value. Both equals and
 * hashCode run the two amount fields through MoneyUtils.removeAmtLastZero and the sjgjrq field
 * through DateUtils.utcToString with the YYYYMMDD pattern before comparing or hashing, so values
 * that differ as raw text can still be equal. Every field except jsr takes part, and hashCode uses
 * exactly the same 22 inputs as equals.
 */
package com.ixletia.warehouse.data.bean;

import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.MoneyUtils;

import java.util.Objects;

/**
 * Setters change fields that hashCode reads, so changing an instance while it is a HashMap key or
 * in a HashSet leaves it stored under its old hash, where lookups no longer find it.
 */
public class StockGoodsInfo {
    private String rkdbh;//入库单编号
    /**
     * Stored as any text. Setting it is never checked here, and the amount is normalised only when
     * it is compared or hashed.
     */
    private String sjcgzje;//实际采购总金额
    /**
     * Compared by its formatted rendering rather than its raw string, so two different strings
     * that format to the same text count as equal.
     */
    private String sjgjrq;
    private String ysdh;
    private String kfxh;
    private String kfyy;
    private String kcfs;//库存方式
    private String clzt;//处理状态
    private String gysbh;//供应商编号
    private String gysmc;//供应商名称
    /**
     * The only field left out of both equals and hashCode, so two instances that differ only here
     * are equal and hash the same.
     */
    private String jsr;
    private String sfzf;//是否作废
    private String bmbh;//部门编号
    private String rkbmbh;//入库部门编号
    private String rkbmmc;//入库部门名称
    private String djzjm;
    private String jbby1;
    private String jbby2;
    private String jbby3;
    private String jbby4;
    private String jbby5;
    private String sfydp;
    /**
     * Normalised through the same MoneyUtils call as sjcgzje whenever it is compared or hashed.
     */
    private String rate_zje;

    public String getRkdbh() {
        return rkdbh;
    }

    public void setRkdbh(String rkdbh) {
        this.rkdbh = rkdbh;
    }

    public String getSjcgzje() {
        return sjcgzje;
    }

    /**
     * Keeps the raw argument, so the getter returns exactly what was set, not the normalised form
     * that equality uses.
     */
    public void setSjcgzje(String sjcgzje) {
        this.sjcgzje = sjcgzje;
    }

    public String getSjgjrq() {
        return sjgjrq;
    }

    /**
     * Keeps the raw argument. Formatting with DateUtils happens only inside equals and hashCode.
     */
    public void setSjgjrq(String sjgjrq) {
        this.sjgjrq = sjgjrq;
    }

    public String getYsdh() {
        return ysdh;
    }

    public void setYsdh(String ysdh) {
        this.ysdh = ysdh;
    }

    public String getKfxh() {
        return kfxh;
    }

    public void setKfxh(String kfxh) {
        this.kfxh = kfxh;
    }

    public String getKfyy() {
        return kfyy;
    }

    public void setKfyy(String kfyy) {
        this.kfyy = kfyy;
    }

    public String getKcfs() {
        return kcfs;
    }

    public void setKcfs(String kcfs) {
        this.kcfs = kcfs;
    }

    public String getClzt() {
        return clzt;
    }

    public void setClzt(String clzt) {
        this.clzt = clzt;
    }

    public String getGysbh() {
        return gysbh;
    }

    public void setGysbh(String gysbh) {
        this.gysbh = gysbh;
    }

    public String getGysmc() {
        return gysmc;
    }

    public void setGysmc(String gysmc) {
        this.gysmc = gysmc;
    }

    public String getJsr() {
        return jsr;
    }

    public void setJsr(String jsr) {
        this.jsr = jsr;
    }

    public String getSfzf() {
        return sfzf;
    }

    public void setSfzf(String sfzf) {
        this.sfzf = sfzf;
    }

    public String getBmbh() {
        return bmbh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }

    public String getRkbmbh() {
        return rkbmbh;
    }

    public void setRkbmbh(String rkbmbh) {
        this.rkbmbh = rkbmbh;
    }

    public String getRkbmmc() {
        return rkbmmc;
    }

    public void setRkbmmc(String rkbmmc) {
        this.rkbmmc = rkbmmc;
    }

    public String getDjzjm() {
        return djzjm;
    }

    public void setDjzjm(String djzjm) {
        this.djzjm = djzjm;
    }

    public String getJbby1() {
        return jbby1;
    }

    public void setJbby1(String jbby1) {
        this.jbby1 = jbby1;
    }

    public String getJbby2() {
        return jbby2;
    }

    public void setJbby2(String jbby2) {
        this.jbby2 = jbby2;
    }

    public String getJbby3() {
        return jbby3;
    }

    public void setJbby3(String jbby3) {
        this.jbby3 = jbby3;
    }

    public String getJbby4() {
        return jbby4;
    }

    public void setJbby4(String jbby4) {
        this.jbby4 = jbby4;
    }

    public String getJbby5() {
        return jbby5;
    }

    public void setJbby5(String jbby5) {
        this.jbby5 = jbby5;
    }

    public String getSfydp() {
        return sfydp;
    }

    public void setSfydp(String sfydp) {
        this.sfydp = sfydp;
    }

    public String getRate_zje() {
        return rate_zje;
    }

    /**
     * Keeps the raw argument, as setSjcgzje does.
     */
    public void setRate_zje(String rate_zje) {
        this.rate_zje = rate_zje;
    }

    /**
     * Because of the getClass check, an instance of a subclass is never equal to a plain instance.
     * Objects.equals treats two nulls as equal, so an unset field on both sides matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StockGoodsInfo that = (StockGoodsInfo) o;
        // The || chain binds tighter than ?:, so the whole chain is the condition: one mismatch
        // makes it true and the result false. For example, two instances that differ only in jsr
        // make every term false, so the result is true.
        return !Objects.equals(rkdbh, that.rkdbh)
                || !Objects.equals(MoneyUtils.removeAmtLastZero(sjcgzje), MoneyUtils.removeAmtLastZero(that.sjcgzje))
                || !Objects.equals(DateUtils.utcToString(sjgjrq, DateUtils.YYYYMMDD), DateUtils.utcToString(that.sjgjrq, DateUtils.YYYYMMDD))
                || !Objects.equals(ysdh, that.ysdh)
                || !Objects.equals(kfxh, that.kfxh)
                || !Objects.equals(kfyy, that.kfyy)
                || !Objects.equals(kcfs, that.kcfs)
                || !Objects.equals(clzt, that.clzt)
                || !Objects.equals(gysbh, that.gysbh)
                || !Objects.equals(gysmc, that.gysmc)
                || !Objects.equals(sfzf, that.sfzf)
                || !Objects.equals(bmbh, that.bmbh)
                || !Objects.equals(rkbmbh, that.rkbmbh)
                || !Objects.equals(rkbmmc, that.rkbmmc)
                || !Objects.equals(djzjm, that.djzjm)
                || !Objects.equals(jbby1, that.jbby1)
                || !Objects.equals(jbby2, that.jbby2)
                || !Objects.equals(jbby3, that.jbby3)
                || !Objects.equals(jbby4, that.jbby4)
                || !Objects.equals(jbby5, that.jbby5)
                || !Objects.equals(sfydp, that.sfydp)
                || !Objects.equals(MoneyUtils.removeAmtLastZero(rate_zje), MoneyUtils.removeAmtLastZero(that.rate_zje)) ? false : true;
    }

    /**
     * Built from the same normalised values and the same field set as equals, so equal objects get
     * equal hashes. A field added to one method must be added to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(rkdbh, MoneyUtils.removeAmtLastZero(sjcgzje), DateUtils.utcToString(sjgjrq, DateUtils.YYYYMMDD), ysdh, kfxh, kfyy, kcfs, clzt, gysbh, gysmc, sfzf, bmbh, rkbmbh, rkbmmc, djzjm, jbby1, jbby2, jbby3, jbby4, jbby5, sfydp, MoneyUtils.removeAmtLastZero(rate_zje));
    }
}
