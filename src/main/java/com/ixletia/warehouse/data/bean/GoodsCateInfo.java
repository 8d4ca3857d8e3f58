/*
 * Data holder for one category row. The only constructor sets lbdm, lbmc and pxh and leaves the
 * rest at their defaults; because a constructor is declared, Java provides no no-argument one.
 * Each field has a plain getter and setter with no checks.
 */
package com.ixletia.warehouse.data.bean;

public class GoodsCateInfo {
    private String lbdm; //类别代码
    private String lbmc; //类别名称
    private String py;//拼音代码
    private String flbdm; //父类别代码
    /**
     * Stored as a String rather than a boolean, so any check must compare its text.
     */
    private String sfty;//是否停用
    private String xgsj;//修改时间
    private String sybz;//使用标志
    /**
     * Boxed Double, so it can be null; unboxing a null value, for example when sorting by pxh,
     * throws NullPointerException, and == compares references rather than values.
     */
    private Double pxh;//排序号
    private String by1;
    private String by2;
    private String by3;
    private String by4;
    private String by5;
    private String by6;
    private String by7;
    /**
     * by8 to by10 are primitive int, so unset they read as 0 and never null, unlike the String
     * fields by1 to by7, which default to null.
     */
    private int by8;
    private int by9;
    private int by10;

    /**
     * Nothing is validated; a null lbdm, lbmc or pxh is stored as given.
     */
    public GoodsCateInfo(String lbdm, String lbmc, Double pxh) {
        this.lbdm = lbdm;
        this.lbmc = lbmc;
        this.pxh = pxh;
    }

    public void setLbdm(String lbdm) {
        this.lbdm = lbdm;
    }

    public String getLbdm() {
        return lbdm;
    }

    public void setLbmc(String lbmc) {
        this.lbmc = lbmc;
    }

    public String getLbmc() {
        return lbmc;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getPy() {
        return py;
    }

    public void setFlbdm(String flbdm) {
        this.flbdm = flbdm;
    }

    public String getFlbdm() {
        return flbdm;
    }

    public void setSfty(String sfty) {
        this.sfty = sfty;
    }

    public String getSfty() {
        return sfty;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public void setSybz(String sybz) {
        this.sybz = sybz;
    }

    public String getSybz() {
        return sybz;
    }

    public Double getPxh() {
        return pxh;
    }

    public void setPxh(Double pxh) {
        this.pxh = pxh;
    }

    public void setBy1(String by1) {
        this.by1 = by1;
    }

    public String getBy1() {
        return by1;
    }

    public void setBy2(String by2) {
        this.by2 = by2;
    }

    public String getBy2() {
        return by2;
    }

    public void setBy3(String by3) {
        this.by3 = by3;
    }

    public String getBy3() {
        return by3;
    }

    public void setBy4(String by4) {
        this.by4 = by4;
    }

    public String getBy4() {
        return by4;
    }

    public void setBy5(String by5) {
        this.by5 = by5;
    }

    public String getBy5() {
        return by5;
    }

    public void setBy6(String by6) {
        this.by6 = by6;
    }

    public String getBy6() {
        return by6;
    }

    public void setBy7(String by7) {
        this.by7 = by7;
    }

    public String getBy7() {
        return by7;
    }

    public void setBy8(int by8) {
        this.by8 = by8;
    }

    public int getBy8() {
        return by8;
    }

    public void setBy9(int by9) {
        this.by9 = by9;
    }

    public int getBy9() {
        return by9;
    }

    public void setBy10(int by10) {
        this.by10 = by10;
    }

    public int getBy10() {
        return by10;
    }

}
