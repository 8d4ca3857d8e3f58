/*
 * Mutable data holder for one goods record: a large set of private fields, each read and written
 * through a plain getter and setter, with no logic tying one field to another. Setters store
 * whatever they receive, null included, without checks, parsing or copying, and the no-argument
 * constructor leaves each field at its Java default. Beyond plain access, only two members add
 * behaviour: getChecked reads a null selection flag as false, and hashCode mixes 80 of the 91
 * fields into one value, so the hash moves whenever one of those fields is set.
 */
package com.ixletia.warehouse.data.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * Implements Serializable with no transient fields, so default serialization writes every field;
 * each field is a String, an int, a double, a Double or a Boolean, all of which serialize.
 */
public class GoodsInfo implements Serializable {

    /**
     * Primitive int, so a record never given an id reads back 0 rather than null, and that 0
     * cannot be told apart from a real id of 0.
     */
    private int id;
    private String syzjldw;
    private String py;
    /**
     * Primitive double fields such as this one start at 0.0 and cannot hold null, so a value that
     * was never supplied and one that was zero look the same to callers.
     */
    private double dwzhl;
    private double rate;
    private double rate_dj;
    private double rate_xj;
    private String psdbh;
    private String xmbh;
    private String xmmc;
    private double pssl;
    private String xj;
    private String sfjg;
    private String psbz;
    private String sslb;
    private double xbzsl;
    private double dbzsl;
    private String ckjg;
    private String sfzs;
    private String zsyy;
    private String sfzdcbj;
    private String zdkdj;
    private String by1;
    private String by2;
    private String by3;
    private String by14;
    private double jhsl;
    private String jhdj;
    private String jhjexj;
    /**
     * Held as an int, so setShsl takes whole values only; a caller holding a double must cast it
     * explicitly before calling the setter.
     */
    private int shsl;
    private String shdj;
    private String shjexj;
    private String ylsx;
    private String mxby2;
    private String mxby4;
    private String mxby5;
    private String mxby6;
    private String mxby7;
    private String mxby8;
    private String mxby9;
    private String mxby10;
    private String zltotal;
    private String tjtotal;
    private String bjf;
    private String bjxj;
    private String remark;
    private String xh;
    private String rkdbh;
    private String ckjk;
    private String cgjg;
    private String cgsl;
    private String dhsl;
    private String jyfjj;
    private String cbxj;
    private String mxby3;
    private String mxby11;
    private String mxby12;
    private String pxh;
    private String qhsl;
    private String yclrate;
    /**
     * Boxed Double, unlike the primitive double fields above: it starts as null, and a caller that
     * unboxes getDqkcsl into a double gets a NullPointerException while it is unset.
     */
    private Double dqkcsl;
    private String qyxbz;
    private String sfcbhs;
    private String bzts;
    private String bzqts;
    /**
     * markDbzsl and markXbzsl are boxed Doubles that start as null, and neither is fed into
     * hashCode, so setting them leaves the hash unchanged.
     */
    private Double markDbzsl;
    private Double markXbzsl;
    /**
     * The six fields from ddh down to gysbh are left out of hashCode; changing any of them keeps
     * an instance's hash the same.
     */
    private String ddh;
    private String htj;
    private String aqkcsl;
    private String dhj;
    private String gysmc;
    private String gysbh;
    private String dlbh;
    private String qnurl;
    private String dw;
    private double dwzhlzc;
    private String cbj;
    private String kcsl;
    private String lbdm;
    private String lbmc;
    private String psjg;
    private String tm;
    private String yclbh;//原材料代码
    private String yclmc;
    private String gg;
    private String pcbmbh;
    private String prbmbh;
    private String qdl;
    private String cgdwzc;
    /**
     * Boolean rather than boolean, so the field has three states; getChecked folds null into
     * false, while hashCode still sees null and false as different values.
     */
    private Boolean isChecked;

    /**
     * Leaves id and shsl at 0, the double fields at 0.0 and each String, Double and Boolean field
     * at null; nothing is filled in until the setters are called.
     */
    public GoodsInfo(){

    }

    /**
     * Returns null for a record whose cbj was never set, as do the other String getters here.
     */
    public String getCbj() {
        return cbj;
    }

    /**
     * Stores the reference as given, like the other String setters; Strings are immutable, so
     * sharing the caller's reference lets no later change reach this record.
     */
    public void setCbj(String cbj) {
        this.cbj = cbj;
    }

    public String getCgdwzc() {
        return cgdwzc;
    }

    public void setCgdwzc(String cgdwzc) {
        this.cgdwzc = cgdwzc;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    /**
     * Returns 0.0 when setDwzhlzc was never called, the same as an explicit zero.
     */
    public double getDwzhlzc() {
        return dwzhlzc;
    }

    public void setDwzhlzc(double dwzhlzc) {
        this.dwzhlzc = dwzhlzc;
    }

    public String getKcsl() {
        return kcsl;
    }

    public void setKcsl(String kcsl) {
        this.kcsl = kcsl;
    }

    public String getLbdm() {
        return lbdm;
    }

    public void setLbdm(String lbdm) {
        this.lbdm = lbdm;
    }

    public String getLbmc() {
        return lbmc;
    }

    public void setLbmc(String lbmc) {
        this.lbmc = lbmc;
    }

    public String getPsjg() {
        return psjg;
    }

    public void setPsjg(String psjg) {
        this.psjg = psjg;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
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


    /**
     * The conditional unboxes isChecked into a boolean before boxing it back, so the result is
     * never null: null gives false, and a stored TRUE or FALSE is returned as that value.
     */
    public Boolean getChecked() {
        return isChecked==null?false:isChecked;
    }

    /**
     * Stores null as it is; getChecked then reports false, yet the instance hashes differently
     * from one set to Boolean.FALSE.
     */
    public void setChecked(Boolean checked) {
        isChecked = checked;
    }



    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public String getSyzjldw() {
        return syzjldw;
    }

    public void setSyzjldw(String syzjldw) {
        this.syzjldw = syzjldw;
    }

    public String getPcbmbh() {
        return pcbmbh;
    }

    public void setPcbmbh(String pcbmbh) {
        this.pcbmbh = pcbmbh;
    }

    public String getPrbmbh() {
        return prbmbh;
    }

    public void setPrbmbh(String prbmbh) {
        this.prbmbh = prbmbh;
    }

    public String getDlbh() {
        return dlbh;
    }

    public void setDlbh(String dlbh) {
        this.dlbh = dlbh;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getQnurl() {
        return qnurl;
    }

    public void setQnurl(String qnurl) {
        this.qnurl = qnurl;
    }

    public double getDwzhl() {
        return dwzhl;
    }

    public void setDwzhl(double dwzhl) {
        this.dwzhl = dwzhl;
    }

    /**
     * rate, rate_dj and rate_xj are separate primitive doubles with no link between them in this
     * class; setting one leaves the others as they were.
     */
    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getRate_dj() {
        return rate_dj;
    }

    public void setRate_dj(double rate_dj) {
        this.rate_dj = rate_dj;
    }

    public double getRate_xj() {
        return rate_xj;
    }

    public void setRate_xj(double rate_xj) {
        this.rate_xj = rate_xj;
    }

    public String getPsdbh() {
        return psdbh;
    }

    public void setPsdbh(String psdbh) {
        this.psdbh = psdbh;
    }

    public String getXmbh() {
        return xmbh;
    }

    public void setXmbh(String xmbh) {
        this.xmbh = xmbh;
    }

    public String getXmmc() {
        return xmmc;
    }

    public void setXmmc(String xmmc) {
        this.xmmc = xmmc;
    }

    public double getPssl() {
        return pssl;
    }

    public void setPssl(double pssl) {
        this.pssl = pssl;
    }

    public String getXj() {
        return xj;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    public String getSfjg() {
        return sfjg;
    }

    public void setSfjg(String sfjg) {
        this.sfjg = sfjg;
    }

    public String getPsbz() {
        return psbz;
    }

    public void setPsbz(String psbz) {
        this.psbz = psbz;
    }

    public String getSslb() {
        return sslb;
    }

    public void setSslb(String sslb) {
        this.sslb = sslb;
    }

    public double getXbzsl() {
        return xbzsl;
    }

    public void setXbzsl(double xbzsl) {
        this.xbzsl = xbzsl;
    }

    public double getDbzsl() {
        return dbzsl;
    }

    public void setDbzsl(double dbzsl) {
        this.dbzsl = dbzsl;
    }

    public String getCkjg() {
        return ckjg;
    }

    public void setCkjg(String ckjg) {
        this.ckjg = ckjg;
    }

    public String getSfzs() {
        return sfzs;
    }

    public void setSfzs(String sfzs) {
        this.sfzs = sfzs;
    }

    public String getZsyy() {
        return zsyy;
    }

    public void setZsyy(String zsyy) {
        this.zsyy = zsyy;
    }

    public String getSfzdcbj() {
        return sfzdcbj;
    }

    public void setSfzdcbj(String sfzdcbj) {
        this.sfzdcbj = sfzdcbj;
    }

    public String getZdkdj() {
        return zdkdj;
    }

    public void setZdkdj(String zdkdj) {
        this.zdkdj = zdkdj;
    }

    /**
     * by1, by2, by3 and by14 are independent Strings, and all four take part in hashCode.
     */
    public String getBy1() {
        return by1;
    }

    public void setBy1(String by1) {
        this.by1 = by1;
    }

    public String getBy2() {
        return by2;
    }

    public void setBy2(String by2) {
        this.by2 = by2;
    }

    public String getBy3() {
        return by3;
    }

    public void setBy3(String by3) {
        this.by3 = by3;
    }

    public String getBy14() {
        return by14;
    }

    public void setBy14(String by14) {
        this.by14 = by14;
    }

    /**
     * jhsl is a double while jhdj and jhjexj beside it are Strings; no conversion happens between
     * them here.
     */
    public double getJhsl() {
        return jhsl;
    }

    public void setJhsl(double jhsl) {
        this.jhsl = jhsl;
    }

    public String getJhdj() {
        return jhdj;
    }

    public void setJhdj(String jhdj) {
        this.jhdj = jhdj;
    }

    public String getJhjexj() {
        return jhjexj;
    }

    public void setJhjexj(String jhjexj) {
        this.jhjexj = jhjexj;
    }

    public int getShsl() {
        return shsl;
    }

    public void setShsl(int shsl) {
        this.shsl = shsl;
    }

    public String getShdj() {
        return shdj;
    }

    public void setShdj(String shdj) {
        this.shdj = shdj;
    }

    public String getShjexj() {
        return shjexj;
    }

    public void setShjexj(String shjexj) {
        this.shjexj = shjexj;
    }

    public String getYlsx() {
        return ylsx;
    }

    public void setYlsx(String ylsx) {
        this.ylsx = ylsx;
    }

    /**
     * mxby2 is left out of hashCode, unlike mxby3 through mxby12, so two records differing only
     * here share a hash.
     */
    public String getMxby2() {
        return mxby2;
    }

    public void setMxby2(String mxby2) {
        this.mxby2 = mxby2;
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

    public String getZltotal() {
        return zltotal;
    }

    public void setZltotal(String zltotal) {
        this.zltotal = zltotal;
    }

    public String getTjtotal() {
        return tjtotal;
    }

    public void setTjtotal(String tjtotal) {
        this.tjtotal = tjtotal;
    }

    public String getBjf() {
        return bjf;
    }

    public void setBjf(String bjf) {
        this.bjf = bjf;
    }

    public String getBjxj() {
        return bjxj;
    }

    public void setBjxj(String bjxj) {
        this.bjxj = bjxj;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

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

    public String getCkjk() {
        return ckjk;
    }

    public void setCkjk(String ckjk) {
        this.ckjk = ckjk;
    }

    public String getCgjg() {
        return cgjg;
    }

    public void setCgjg(String cgjg) {
        this.cgjg = cgjg;
    }

    /**
     * Held as a String and returned unparsed; any parsing is up to the caller.
     */
    public String getCgsl() {
        return cgsl;
    }

    public void setCgsl(String cgsl) {
        this.cgsl = cgsl;
    }

    public String getDhsl() {
        return dhsl;
    }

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

    public String getMxby3() {
        return mxby3;
    }

    public void setMxby3(String mxby3) {
        this.mxby3 = mxby3;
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

    public String getPxh() {
        return pxh;
    }

    public void setPxh(String pxh) {
        this.pxh = pxh;
    }

    public String getQdl() {
        return qdl;
    }

    public void setQdl(String qdl) {
        this.qdl = qdl;
    }

    public String getQhsl() {
        return qhsl;
    }

    public void setQhsl(String qhsl) {
        this.qhsl = qhsl;
    }

    public String getYclrate() {
        return yclrate;
    }

    public void setYclrate(String yclrate) {
        this.yclrate = yclrate;
    }

    /**
     * May return null; unbox only after a null check.
     */
    public Double getDqkcsl() {
        return dqkcsl;
    }

    public void setDqkcsl(Double dqkcsl) {
        this.dqkcsl = dqkcsl;
    }

    public String getQyxbz() {
        return qyxbz;
    }

    public void setQyxbz(String qyxbz) {
        this.qyxbz = qyxbz;
    }

    public String getSfcbhs() {
        return sfcbhs;
    }

    public void setSfcbhs(String sfcbhs) {
        this.sfcbhs = sfcbhs;
    }

    /**
     * bzts, like bzqts below, is not part of hashCode, so setting either leaves the hash
     * unchanged.
     */
    public String getBzts() {
        return bzts;
    }

    public void setBzts(String bzts) {
        this.bzts = bzts;
    }

    public String getBzqts() {
        return bzqts;
    }

    public void setBzqts(String bzqts) {
        this.bzqts = bzqts;
    }

    public Double getMarkDbzsl() {
        return markDbzsl;
    }

    /**
     * Accepts null, which puts the field back in its unset state.
     */
    public void setMarkDbzsl(Double markDbzsl) {
        this.markDbzsl = markDbzsl;
    }

    public Double getMarkXbzsl() {
        return markXbzsl;
    }

    public void setMarkXbzsl(Double markXbzsl) {
        this.markXbzsl = markXbzsl;
    }

    public String getDdh() {
        return ddh;
    }

    public void setDdh(String ddh) {
        this.ddh = ddh;
    }

    public String getHtj() {
        return htj;
    }

    public void setHtj(String htj) {
        this.htj = htj;
    }

    public String getAqkcsl() {
        return aqkcsl;
    }

    public void setAqkcsl(String aqkcsl) {
        this.aqkcsl = aqkcsl;
    }

    public String getDhj() {
        return dhj;
    }

    public void setDhj(String dhj) {
        this.dhj = dhj;
    }

    public String getGysmc() {
        return gysmc;
    }

    public void setGysmc(String gysmc) {
        this.gysmc = gysmc;
    }

    public String getGysbh() {
        return gysbh;
    }

    public void setGysbh(String gysbh) {
        this.gysbh = gysbh;
    }

    /**
     * Builds the hash with Objects.hash, which boxes each primitive, places the values in a
     * varargs array and folds them as 31 * result + element hash, starting at 1 and taking 0 for
     * null. The eleven fields mxby2, bzts, bzqts, markDbzsl, markXbzsl, ddh, htj, aqkcsl, dhj,
     * gysmc and gysbh take no part. For example, isChecked null adds 0 at its position whereas
     * Boolean.FALSE adds 1237, so two records that both report getChecked() false can still hash
     * differently; likewise 0.0 and -0.0 in a double field give different hashes.
     */
    @Override
    public int hashCode() {
        // The hash depends on mutable fields, so an instance held in a hash-based collection must
        // not have any of these fields set while it is there, or lookups will no longer find it.
        return Objects.hash(id, cbj,cgdwzc,dw,dwzhlzc,kcsl,
                lbdm,lbmc,psjg,tm,yclbh,yclmc,
                gg,syzjldw,pcbmbh,prbmbh,dlbh,py,
                qnurl,dwzhl,xbzsl,dbzsl,qdl,isChecked,xh,psdbh,xmbh,xmmc,pssl,xj,sfjg,psbz,sslb,ckjg,
                sfzs,zsyy,sfzdcbj,zdkdj,by1,by2,by3,by14,jhsl,jhdj,jhjexj,shsl,shdj,shjexj,
                ylsx,mxby4,mxby5,mxby6,mxby7,mxby8,mxby9,mxby10,zltotal,tjtotal,bjf,bjxj,
                remark,rate,rate_dj,rate_xj,rkdbh,ckjk,cgjg,cgsl,dhsl,jyfjj,cbxj,mxby3,mxby11,mxby12,
                pxh,qhsl,yclrate,dqkcsl,qyxbz,sfcbhs);
    }
}
