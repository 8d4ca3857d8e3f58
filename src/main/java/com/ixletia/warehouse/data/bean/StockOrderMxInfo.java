/*
 * Holds one order line as a flat, mutable set of string fields, each with a plain getter and
 * setter. It declares no equals, hashCode or constructor, so every field starts as null and
 * instances compare by identity. Every field also appears, with the same name and in the same
 * order, inside StockOrderImportInfo.
 */
package com.ixletia.warehouse.data.bean;

/**
 * Two lines holding identical values are still unequal, because equality is the one inherited from
 * Object.
 */
public class StockOrderMxInfo {
    /**
     * xh is the first of the fields that StockOrderImportInfo repeats in the same order.
     */
    private String xh;
    private String ddh;
    private String yclbh;
    private String yclmc;
    private String sslb;
    private String dw;
    private String ckjg;
    private String gg;
    private String tm;
    private String gysbh;
    private String gysmc;
    /**
     * htj, dhj, dhsl and xj are stored independently. Changing one never updates another.
     */
    private String htj;
    private String dhj;
    private String dhsl;
    private String xj;
    private String py;
    /**
     * Stored as text without any format check, like every other field here.
     */
    private String aqkcsl;//安全可存
    private String dqkcsl;//当前可存
    private String jydhsl;
    private String ztl;
    private String cggg;
    /**
     * mxby1 to mxby3 are declared here, and mxby4 to mxby11 follow after gysmd. The split does not
     * affect how they are read or written.
     */
    private String mxby1;
    private String mxby2;
    private String mxby3;
    private String bmbh;//部门编号
    private String bmmc;//部门名称
    private String gysmd;//供应商门店
    private String mxby4;
    private String mxby5;
    private String mxby6;
    private String mxby7;
    private String mxby8;
    private String mxby9;
    private String mxby10;
    private String mxby11;
    /**
     * Last field. StockOrderImportInfo carries five further fields after this one that this class
     * lacks.
     */
    private String qnurl;


    /**
     * Returns the stored reference, or null if it was never set.
     */
    public String getXh() {
        return xh;
    }

    /**
     * Assigns the argument as given. A null argument simply clears the field.
     */
    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getDdh() {
        return ddh;
    }

    public void setDdh(String ddh) {
        this.ddh = ddh;
    }

    public String getYclbh() {
        return yclbh;
    }

    public void setYclbh(String yclbh) {
        this.yclbh = yclbh;
    }

    public String getYclmc() {
        return yclmc;
    }

    public void setYclmc(String yclmc) {
        this.yclmc = yclmc;
    }

    public String getSslb() {
        return sslb;
    }

    public void setSslb(String sslb) {
        this.sslb = sslb;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getCkjg() {
        return ckjg;
    }

    public void setCkjg(String ckjg) {
        this.ckjg = ckjg;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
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

    public String getHtj() {
        return htj;
    }

    public void setHtj(String htj) {
        this.htj = htj;
    }

    public String getDhj() {
        return dhj;
    }

    public void setDhj(String dhj) {
        this.dhj = dhj;
    }

    public String getDhsl() {
        return dhsl;
    }

    /**
     * Keeps the quantity as text, so the caller must parse it before doing arithmetic.
     */
    public void setDhsl(String dhsl) {
        this.dhsl = dhsl;
    }

    public String getXj() {
        return xj;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getAqkcsl() {
        return aqkcsl;
    }

    public void setAqkcsl(String aqkcsl) {
        this.aqkcsl = aqkcsl;
    }

    public String getDqkcsl() {
        return dqkcsl;
    }

    public void setDqkcsl(String dqkcsl) {
        this.dqkcsl = dqkcsl;
    }

    public String getJydhsl() {
        return jydhsl;
    }

    public void setJydhsl(String jydhsl) {
        this.jydhsl = jydhsl;
    }

    public String getZtl() {
        return ztl;
    }

    public void setZtl(String ztl) {
        this.ztl = ztl;
    }

    public String getCggg() {
        return cggg;
    }

    public void setCggg(String cggg) {
        this.cggg = cggg;
    }

    public String getMxby1() {
        return mxby1;
    }

    public void setMxby1(String mxby1) {
        this.mxby1 = mxby1;
    }

    public String getMxby2() {
        return mxby2;
    }

    public void setMxby2(String mxby2) {
        this.mxby2 = mxby2;
    }

    public String getMxby3() {
        return mxby3;
    }

    public void setMxby3(String mxby3) {
        this.mxby3 = mxby3;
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

    public String getGysmd() {
        return gysmd;
    }

    public void setGysmd(String gysmd) {
        this.gysmd = gysmd;
    }

    public String getMxby4() {
        return mxby4;
    }

    public void setMxby4(String mxby4) {
        this.mxby4 = mxby4;
    }

    public String getMxby5() {
        return mxby5;
    }

    public void setMxby5(String mxby5) {
        this.mxby5 = mxby5;
    }

    public String getMxby6() {
        return mxby6;
    }

    public void setMxby6(String mxby6) {
        this.mxby6 = mxby6;
    }

    public String getMxby7() {
        return mxby7;
    }

    public void setMxby7(String mxby7) {
        this.mxby7 = mxby7;
    }

    public String getMxby8() {
        return mxby8;
    }

    public void setMxby8(String mxby8) {
        this.mxby8 = mxby8;
    }

    public String getMxby9() {
        return mxby9;
    }

    public void setMxby9(String mxby9) {
        this.mxby9 = mxby9;
    }

    public String getMxby10() {
        return mxby10;
    }

    public void setMxby10(String mxby10) {
        this.mxby10 = mxby10;
    }

    public String getMxby11() {
        return mxby11;
    }

    public void setMxby11(String mxby11) {
        this.mxby11 = mxby11;
    }

    public String getQnurl() {
        return qnurl;
    }

    /**
     * Like every setter here, it replaces the previous value without any check.
     */
    public void setQnurl(String qnurl) {
        this.qnurl = qnurl;
    }
}
