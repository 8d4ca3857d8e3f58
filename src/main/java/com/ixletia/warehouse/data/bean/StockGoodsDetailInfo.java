/*
 * Carries one detail row as text fields. Each field has a getter that returns the stored value and
 * a setter that replaces it, with no validation, conversion or derived values. Values such as dhsl
 * and dwzhl, which the field comments describe as a quantity and a ratio, are Strings as well, so
 * callers must parse them before doing arithmetic and must cope with null for any field that was
 * never set. No setter updates any field other than its own.
 */
package com.ixletia.warehouse.data.bean;

/**
 * Unlike OrderInfo, no equals or hashCode is defined, so two rows with identical field values are
 * still distinct to List.contains, HashSet and HashMap, and deduplicating rows needs an explicit
 * key comparison.
 */
public class StockGoodsDetailInfo {

    /**
     * Null until setXh is called; the implicit constructor sets no field.
     */
    private String xh;
    private String rkdbh;
    private String yclbh;
    private String yclmc;
    private String dw;
    private String gg;
    private String tm;
    private String py; /* 拼音 */
    private String ckjg;
    private String cgjg;
    private String cgsl;
    private String xj;
    private String sfzs;
    private String sslb;
    private String xbzsl;
    private String dbzsl;
    private String syzjldw;
    /**
     * Held as text, so any conversion that uses it must parse it first and handle null or
     * non-numeric values, which the setter accepts unchecked.
     */
    private String dwzhl;/*单位转化率*/
    /**
     * A quantity held as text; the setter stores whatever string it gets, including an empty
     * string or null.
     */
    private String dhsl; /* 到货数量 */
    private String jyfjj;
    private String cbxj;
    /**
     * mxby1 to mxby20 are not declared in one run: mxby1 to mxby5 come first, then mxbmbh, mxbmmc
     * and mxgysmd, then mxby6 to mxby15, then pxh, then mxby16 to mxby20. Their accessors follow
     * the same order.
     */
    private String mxby1;
    private String mxby2;
    private String mxby3;
    private String mxby4;
    private String mxby5;
    /**
     * mxbmbh and mxbmmc are independent fields; setting one never updates the other.
     */
    private String mxbmbh;
    private String mxbmmc;
    private String mxgysmd;
    private String mxby6;
    private String mxby7;
    private String mxby8;
    private String mxby9;
    private String mxby10;
    private String mxby11;
    private String mxby12;
    private String mxby13;
    private String mxby14;
    private String mxby15;
    /**
     * A sort key kept as text. Comparing the raw strings puts "10" before "9", so numeric ordering
     * needs parsing first.
     */
    private String pxh; /* 排序号 */
    private String mxby16;
    private String mxby17;
    private String mxby18;
    private String mxby19;
    private String mxby20;
    /**
     * Stored as given; no format check is made on the string.
     */
    private String qnurl;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getRkdbh() {
        return rkdbh;
    }

    public void setRkdbh(String rkdbh) {
        this.rkdbh = rkdbh;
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

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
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

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getCkjg() {
        return ckjg;
    }

    public void setCkjg(String ckjg) {
        this.ckjg = ckjg;
    }

    public String getCgjg() {
        return cgjg;
    }

    public void setCgjg(String cgjg) {
        this.cgjg = cgjg;
    }

    public String getCgsl() {
        return cgsl;
    }

    public void setCgsl(String cgsl) {
        this.cgsl = cgsl;
    }

    public String getXj() {
        return xj;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    public String getSfzs() {
        return sfzs;
    }

    public void setSfzs(String sfzs) {
        this.sfzs = sfzs;
    }

    public String getSslb() {
        return sslb;
    }

    public void setSslb(String sslb) {
        this.sslb = sslb;
    }

    public String getXbzsl() {
        return xbzsl;
    }

    public void setXbzsl(String xbzsl) {
        this.xbzsl = xbzsl;
    }

    public String getDbzsl() {
        return dbzsl;
    }

    public void setDbzsl(String dbzsl) {
        this.dbzsl = dbzsl;
    }

    public String getSyzjldw() {
        return syzjldw;
    }

    public void setSyzjldw(String syzjldw) {
        this.syzjldw = syzjldw;
    }

    public String getDwzhl() {
        return dwzhl;
    }

    public void setDwzhl(String dwzhl) {
        this.dwzhl = dwzhl;
    }

    public String getDhsl() {
        return dhsl;
    }

    /**
     * Replaces the text directly; nothing else in the row is recomputed from it.
     */
    public void setDhsl(String dhsl) {
        this.dhsl = dhsl;
    }

    public String getJyfjj() {
        return jyfjj;
    }

    public void setJyfjj(String jyfjj) {
        this.jyfjj = jyfjj;
    }

    public String getCbxj() {
        return cbxj;
    }

    public void setCbxj(String cbxj) {
        this.cbxj = cbxj;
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

    public String getMxbmbh() {
        return mxbmbh;
    }

    public void setMxbmbh(String mxbmbh) {
        this.mxbmbh = mxbmbh;
    }

    public String getMxbmmc() {
        return mxbmmc;
    }

    public void setMxbmmc(String mxbmmc) {
        this.mxbmmc = mxbmmc;
    }

    public String getMxgysmd() {
        return mxgysmd;
    }

    public void setMxgysmd(String mxgysmd) {
        this.mxgysmd = mxgysmd;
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

    public String getMxby12() {
        return mxby12;
    }

    public void setMxby12(String mxby12) {
        this.mxby12 = mxby12;
    }

    public String getMxby13() {
        return mxby13;
    }

    public void setMxby13(String mxby13) {
        this.mxby13 = mxby13;
    }

    public String getMxby14() {
        return mxby14;
    }

    public void setMxby14(String mxby14) {
        this.mxby14 = mxby14;
    }

    public String getMxby15() {
        return mxby15;
    }

    public void setMxby15(String mxby15) {
        this.mxby15 = mxby15;
    }

    public String getPxh() {
        return pxh;
    }

    /**
     * Accepts any string, including null; nothing in this class reorders rows when it changes.
     */
    public void setPxh(String pxh) {
        this.pxh = pxh;
    }

    public String getMxby16() {
        return mxby16;
    }

    public void setMxby16(String mxby16) {
        this.mxby16 = mxby16;
    }

    public String getMxby17() {
        return mxby17;
    }

    public void setMxby17(String mxby17) {
        this.mxby17 = mxby17;
    }

    public String getMxby18() {
        return mxby18;
    }

    public void setMxby18(String mxby18) {
        this.mxby18 = mxby18;
    }

    public String getMxby19() {
        return mxby19;
    }

    public void setMxby19(String mxby19) {
        this.mxby19 = mxby19;
    }

    public String getMxby20() {
        return mxby20;
    }

    public void setMxby20(String mxby20) {
        this.mxby20 = mxby20;
    }

    public String getQnurl() {
        return qnurl;
    }

    public void setQnurl(String qnurl) {
        this.qnurl = qnurl;
    }
}
