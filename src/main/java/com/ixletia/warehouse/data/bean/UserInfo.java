/*
 * Carries one user's record as a flat set of String fields with plain getters and setters and no
 * logic of its own. The Gson import and the two @SerializedName annotations show the object is
 * read from or written to JSON by Gson, which by default matches the remaining fields by their
 * Java names. Implementing Serializable lets the whole object also pass through standard Java
 * serialization.
 */
package com.ixletia.warehouse.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, so numeric or flag-like values arrive as text and any conversion is
 * left to callers; fields absent from the input stay null.
 */
public class UserInfo implements Serializable {
    private String yhbh;
    private String yhmc;
    private String dlbh;
    private String dlmm;
    private String sfty;

    /**
     * The numbered fields form a sparse set: only the listed numbers exist, and Gson by default
     * ignores any incoming key that has no matching field rather than failing.
     */
    private String by35;
    private String by36;
    private String by49;
    private String by80;
    private String by82;
    private String by85;
    private String by89;
    private String by102;
    private String by103;
    private String by108;
    private String by109;
    private String by130;
    private String by131;
    private String by146;
    private String by162;
    private String by190;
    private String by191;
    private String by250;
    private String by251;


    public String getYhbh() {
        return yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    public String getDlbh() {
        return dlbh;
    }

    public void setDlbh(String dlbh) {
        this.dlbh = dlbh;
    }

    public String getDlmm() {
        return dlmm;
    }

    public void setDlmm(String dlmm) {
        this.dlmm = dlmm;
    }

    public String getSfty() {
        return sfty;
    }

    public void setSfty(String sfty) {
        this.sfty = sfty;
    }


    public String getBy35() {
        return by35;
    }

    public void setBy35(String by35) {
        this.by35 = by35;
    }

    public String getBy36() {
        return by36;
    }

    public void setBy36(String by36) {
        this.by36 = by36;
    }

    public String getBy49() {
        return by49;
    }

    public void setBy49(String by49) {
        this.by49 = by49;
    }

    public String getBy80() {
        return by80;
    }

    public void setBy80(String by80) {
        this.by80 = by80;
    }

    public String getBy82() {
        return by82;
    }

    public void setBy82(String by82) {
        this.by82 = by82;
    }

    public String getBy85() {
        return by85;
    }

    public void setBy85(String by85) {
        this.by85 = by85;
    }

    public String getBy89() {
        return by89;
    }

    public void setBy89(String by89) {
        this.by89 = by89;
    }


    public String getBy102() {
        return by102;
    }

    public void setBy102(String by102) {
        this.by102 = by102;
    }

    public String getBy103() {
        return by103;
    }

    public void setBy103(String by103) {
        this.by103 = by103;
    }

    public String getBy108() {
        return by108;
    }

    public void setBy108(String by108) {
        this.by108 = by108;
    }

    public String getBy109() {
        return by109;
    }

    public void setBy109(String by109) {
        this.by109 = by109;
    }

    public String getBy130() {
        return by130;
    }

    public void setBy130(String by130) {
        this.by130 = by130;
    }

    public String getBy131() {
        return by131;
    }

    public void setBy131(String by131) {
        this.by131 = by131;
    }

    public String getBy146() {
        return by146;
    }

    public void setBy146(String by146) {
        this.by146 = by146;
    }

    public String getBy162() {
        return by162;
    }

    public void setBy162(String by162) {
        this.by162 = by162;
    }

    public String getBy190() {
        return by190;
    }

    public void setBy190(String by190) {
        this.by190 = by190;
    }

    public String getBy191() {
        return by191;
    }

    public void setBy191(String by191) {
        this.by191 = by191;
    }

    public String getBy250() {
        return by250;
    }

    public void setBy250(String by250) {
        this.by250 = by250;
    }

    public String getBy251() {
        return by251;
    }

    public void setBy251(String by251) {
        this.by251 = by251;
    }

    /**
     * The JSON key is lower-case nowdt while the Java field is nowDT; Gson matches names exactly,
     * so without this annotation the field would stay null after parsing.
     */
    @SerializedName("nowdt")
    private String nowDT;
    /**
     * Same mapping for lastdt; both times are kept as raw strings, with no parsing or comparison
     * done here.
     */
    @SerializedName("lastdt")
    private String lastDT;

    public String getNowDT() {
        return nowDT;
    }

    public void setNowDT(String nowDT) {
        this.nowDT = nowDT;
    }

    public String getLastDT() {
        return lastDT;
    }

    public void setLastDT(String lastDT) {
        this.lastDT = lastDT;
    }
}
