/*
 * Plain data holder for one stock record. Every field, including those commented as quantity,
 * price, amount, margin and date, is a String, so callers must parse values before arithmetic or
 * ordering, and any field never set reads as null. No constructor is declared, so Java's default
 * no-argument one creates it, and state changes only through the setters.
 */
package com.ixletia.warehouse.data.bean;

public class BmdqkcInfo {
    private String py;//物料拼音码
    private String yclbh;
    private String yclmc;//物料名称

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

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    /**
     * Declared between accessors; field placement has no effect on behaviour.
     */
    private String gg;//物料规格
    private String rate;//物料毛利

    public String getQnurl() {
        return qnurl;
    }

    public void setQnurl(String qnurl) {
        this.qnurl = qnurl;
    }

    private String qnurl; //QNURL

    public String getSslb() {
        return sslb;
    }

    public void setSslb(String sslb) {
        this.sslb = sslb;
    }

    private String sslb;//所属类别
    private String tm;
    private String dw;//单位
    private String syzjldw;//使用主计量单位
    private String lbmc;//所属类别名称
    private String dwzhl;//单位折合量
    private String by8;
    private String sskw;//所属库房

    /**
     * Held as text, so "10" sorts before "9" in string order unless parsed first.
     */
    private String dqkcsl;//当前库存数量
    /**
     * Kept as text with no format enforced here.
     */
    private String pcrq;//盘存日期
    private String ckjg;//出库价格
    private String dqkcje;//当前库存金额
    private String bmbh;//部门编号
    private String bmmc;//部门名称

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getSyzjldw() {
        return syzjldw;
    }

    public void setSyzjldw(String syzjldw) {
        this.syzjldw = syzjldw;
    }

    public String getLbmc() {
        return lbmc;
    }

    public void setLbmc(String lbmc) {
        this.lbmc = lbmc;
    }

    public String getDwzhl() {
        return dwzhl;
    }

    public void setDwzhl(String dwzhl) {
        this.dwzhl = dwzhl;
    }

    public String getBy8() {
        return by8;
    }

    public void setBy8(String by8) {
        this.by8 = by8;
    }

    public String getSskw() {
        return sskw;
    }

    public void setSskw(String sskw) {
        this.sskw = sskw;
    }

    /**
     * Returns the stored text unchanged, with no parsing, default or null check.
     */
    public String getDqkcsl() {
        return dqkcsl;
    }

    public void setDqkcsl(String dqkcsl) {
        this.dqkcsl = dqkcsl;
    }

    public String getPcrq() {
        return pcrq;
    }

    public void setPcrq(String pcrq) {
        this.pcrq = pcrq;
    }

    public String getCkjg() {
        return ckjg;
    }

    public void setCkjg(String ckjg) {
        this.ckjg = ckjg;
    }

    public String getDqkcje() {
        return dqkcje;
    }

    public void setDqkcje(String dqkcje) {
        this.dqkcje = dqkcje;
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

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        // Accepts any string, null or non-numeric text included; nothing validates it.
        this.rate = rate;
    }
}
