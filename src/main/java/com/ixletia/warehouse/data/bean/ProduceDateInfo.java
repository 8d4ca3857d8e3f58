/*
 * Carries five text fields for one entry, each read and written through a plain getter/setter pair
 * with no checks or conversion.
 */
package com.ixletia.warehouse.data.bean;

public class ProduceDateInfo {
    /**
     * Leaves every field null until a setter fills it.
     */
    public ProduceDateInfo() {
    }

    // the arguments are not stored
    public ProduceDateInfo(String xh, String scrq) {
    }

    private String xh;
    private String yclbh;
    /**
     * scrq is plain text; no date parsing or format check happens anywhere in this class.
     */
    private String scrq;
    private String sl;
    private String bzqts;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getYclbh() {
        return yclbh;
    }

    public void setYclbh(String yclbh) {
        this.yclbh = yclbh;
    }

    public String getScrq() {
        return scrq;
    }

    public void setScrq(String scrq) {
        this.scrq = scrq;
    }

    public String getSl() {
        return sl;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public String getBzqts() {
        return bzqts;
    }

    public void setBzqts(String bzqts) {
        this.bzqts = bzqts;
    }
}
