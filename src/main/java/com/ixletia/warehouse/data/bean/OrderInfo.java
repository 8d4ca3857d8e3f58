/*
 * Carries one order record as plain text fields, each read and written through a getter/setter
 * pair that stores and returns the value unchanged, with no validation or conversion. Its only
 * logic is value equality: equals and hashCode look at the same 28 fields and ignore the rest,
 * among them the numbered jbby and sjdh fields, jsr, jhjsr and qhslDiff. Three of the compared
 * fields are not compared as raw text: psrq goes through DateUtils.utcToString with the YYYYMMDD
 * pattern, and zje and rate_zje go through MoneyUtils.removeAmtLastZero, so two records can be
 * equal while those strings differ. Both methods read the fields afresh on each call.
 */
package com.ixletia.warehouse.data.bean;

import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.MoneyUtils;

import java.util.Objects;

/**
 * Mutable and unsynchronized. Because hashCode reads the compared fields, changing one of them
 * while the object sits in a HashSet or serves as a HashMap key leaves it filed under its old
 * hash, where lookups no longer find it.
 */
public class OrderInfo {
    /**
     * First field checked in equals; a mismatch here ends the comparison before any date or money
     * formatting runs.
     */
    private String psdbh; /* 配送单编号 */
    private String pcbmbh; /* 派出部门编号 */
    private String pcbmmc; /* 派出部门名称 */
    private String prbmbh; /* 派入部门编号 */
    private String prbmmc; /* 派入部门名称 */
    /**
     * jsr is left out of equals and hashCode, so records that differ only here count as equal;
     * shjsr, by contrast, is compared.
     */
    private String jsr; /* 经手人 */
    private String pssqdbh; /* 配送申请单编号 */
    /**
     * sdrq is compared as the raw string, unlike psrq on the next line, so any textual difference,
     * even one that psrq's formatting would hide, makes two records unequal.
     */
    private String sdrq; /* 时点日期 */
    /**
     * psrq is matched only through DateUtils.utcToString(psrq, DateUtils.YYYYMMDD), so two
     * different raw strings that format to the same result count as equal.
     */
    private String psrq; /* 配送日期 */
    private String bz; /* 备注 */
    private String clzt; /* 处理状态 */
    private String ysdjbh; /* 原始单据编号 */
    /**
     * Kept as text, so a setter can store any form, and equals still pairs up values that
     * MoneyUtils.removeAmtLastZero reduces to the same string.
     */
    private String zje; /* 总金额 */
    private String bmbh; /* 编号 */
    /**
     * sfysk and sfyfk are outside equals and hashCode, so changing either never makes two
     * otherwise equal records differ.
     */
    private String sfysk; /* 是否已收款 */
    private String sfyfk; /* 是否已付款 */
    /**
     * zpdbh through pzh, on this and the following lines, are outside equals and hashCode.
     */
    private String zpdbh; /* 指定盘点号 */
    private String djzjm; /* 单据注解码 */
    private String yhmc; /* 用户名称 */
    private String ywyxm; /* 业务员姓名 */
    private String tssm; /* 特殊说明 */
    private String pzh; /* 凭证号 */
    /**
     * jbby1 to jbby20 take no part in equals or hashCode, so values stored here never affect set
     * membership or map lookups.
     */
    private String jbby1; /* 基本备用1 */
    private String jbby2; /* 基本备用2 */
    private String jbby3; /* 基本备用3 */
    private String jbby4; /* 基本备用4 */
    /**
     * Of jhrq through jhbz, only jhjsr is left out of equals; jhrq, like shrq, is compared as raw
     * text with no date formatting.
     */
    private String jhrq; /* 计划日期 */
    private String jhkdy; /* 计划开单员 */
    private String jhjsr; /* 计划经手人 */
    private String jhbz; /* 计划备注 */
    private String shrq; /* 审核日期 */
    private String shr; /* 审核人 */
    private String shjsr; /* 审核经手人 */
    private String shbz; /* 审核备注 */
    /**
     * sfzdjz and cxypzzt have no field comment, but both are compared raw in equals and hashed in
     * hashCode.
     */
    private String sfzdjz;
    private String jhclzt; /* 计划处理状态 */
    private String shclzt; /* 审核处理状态 */
    private String cxypzzt;
    private String jhshzt; /* 计划审核状态 */
    private String jbby5; /* 基本备用5 */
    private String jbby6; /* 基本备用6 */
    private String jbby7; /* 基本备用7 */
    private String jbby8; /* 基本备用8 */
    private String jbby9; /* 基本备用9 */
    private String jbby10; /* 基本备用10 */
    private String jbby11; /* 基本备用11 */
    private String jbby12; /* 基本备用12 */
    private String jbby13; /* 基本备用13 */
    private String jbby14; /* 基本备用14 */
    private String jbby15; /* 基本备用15 */
    private String jbby16; /* 基本备用16 */
    private String jbby17; /* 基本备用17 */
    private String jbby18; /* 基本备用18 */
    private String jbby19; /* 基本备用19 */
    private String jbby20; /* 基本备用20 */
    /**
     * sjdh1 to sjdh4 are outside equals and hashCode.
     */
    private String sjdh1;
    private String sjdh2;
    private String sjdh3;
    private String sjdh4;
    /**
     * userid and usertime are both compared raw, so two records with the same other content but a
     * different usertime string are unequal.
     */
    private String userid;
    private String usertime;
    /**
     * Handled like zje: equality and hashing see only MoneyUtils.removeAmtLastZero(rate_zje),
     * never the raw text.
     */
    private String rate_zje;
    /**
     * Not compared or hashed, so it can change without moving the record within a hash collection.
     */
    private String qhslDiff;

    public String getPsdbh() {
        return psdbh;
    }

    public void setPsdbh(String psdbh) {
        this.psdbh = psdbh;
    }

    public String getPcbmbh() {
        return pcbmbh;
    }

    public void setPcbmbh(String pcbmbh) {
        this.pcbmbh = pcbmbh;
    }

    public String getPcbmmc() {
        return pcbmmc;
    }

    public void setPcbmmc(String pcbmmc) {
        this.pcbmmc = pcbmmc;
    }

    public String getPrbmbh() {
        return prbmbh;
    }

    public void setPrbmbh(String prbmbh) {
        this.prbmbh = prbmbh;
    }

    public String getPrbmmc() {
        return prbmmc;
    }

    public void setPrbmmc(String prbmmc) {
        this.prbmmc = prbmmc;
    }

    public String getJsr() {
        return jsr;
    }

    public void setJsr(String jsr) {
        this.jsr = jsr;
    }

    public String getPssqdbh() {
        return pssqdbh;
    }

    public void setPssqdbh(String pssqdbh) {
        this.pssqdbh = pssqdbh;
    }

    public String getSdrq() {
        return sdrq;
    }

    public void setSdrq(String sdrq) {
        this.sdrq = sdrq;
    }

    public String getPsrq() {
        return psrq;
    }

    public void setPsrq(String psrq) {
        this.psrq = psrq;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getClzt() {
        return clzt;
    }

    public void setClzt(String clzt) {
        this.clzt = clzt;
    }

    public String getYsdjbh() {
        return ysdjbh;
    }

    public void setYsdjbh(String ysdjbh) {
        this.ysdjbh = ysdjbh;
    }

    /**
     * Returns the stored text, not the reduced form that equals compares.
     */
    public String getZje() {
        return zje;
    }

    /**
     * Stores the text as given; reducing it happens only when equals or hashCode runs.
     */
    public void setZje(String zje) {
        this.zje = zje;
    }

    public String getBmbh() {
        return bmbh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }

    public String getSfysk() {
        return sfysk;
    }

    public void setSfysk(String sfysk) {
        this.sfysk = sfysk;
    }

    public String getSfyfk() {
        return sfyfk;
    }

    public void setSfyfk(String sfyfk) {
        this.sfyfk = sfyfk;
    }

    public String getZpdbh() {
        return zpdbh;
    }

    public void setZpdbh(String zpdbh) {
        this.zpdbh = zpdbh;
    }

    public String getDjzjm() {
        return djzjm;
    }

    public void setDjzjm(String djzjm) {
        this.djzjm = djzjm;
    }

    public String getYhmc() {
        return yhmc;
    }

    public void setYhmc(String yhmc) {
        this.yhmc = yhmc;
    }

    public String getYwyxm() {
        return ywyxm;
    }

    public void setYwyxm(String ywyxm) {
        this.ywyxm = ywyxm;
    }

    public String getTssm() {
        return tssm;
    }

    public void setTssm(String tssm) {
        this.tssm = tssm;
    }

    public String getPzh() {
        return pzh;
    }

    public void setPzh(String pzh) {
        this.pzh = pzh;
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

    public String getJhrq() {
        return jhrq;
    }

    public void setJhrq(String jhrq) {
        this.jhrq = jhrq;
    }

    public String getJhkdy() {
        return jhkdy;
    }

    public void setJhkdy(String jhkdy) {
        this.jhkdy = jhkdy;
    }

    public String getJhjsr() {
        return jhjsr;
    }

    public void setJhjsr(String jhjsr) {
        this.jhjsr = jhjsr;
    }

    public String getJhbz() {
        return jhbz;
    }

    public void setJhbz(String jhbz) {
        this.jhbz = jhbz;
    }

    public String getShrq() {
        return shrq;
    }

    public void setShrq(String shrq) {
        this.shrq = shrq;
    }

    public String getShr() {
        return shr;
    }

    public void setShr(String shr) {
        this.shr = shr;
    }

    public String getShjsr() {
        return shjsr;
    }

    public void setShjsr(String shjsr) {
        this.shjsr = shjsr;
    }

    public String getShbz() {
        return shbz;
    }

    public void setShbz(String shbz) {
        this.shbz = shbz;
    }

    public String getSfzdjz() {
        return sfzdjz;
    }

    public void setSfzdjz(String sfzdjz) {
        this.sfzdjz = sfzdjz;
    }

    public String getJhclzt() {
        return jhclzt;
    }

    public void setJhclzt(String jhclzt) {
        this.jhclzt = jhclzt;
    }

    public String getShclzt() {
        return shclzt;
    }

    public void setShclzt(String shclzt) {
        this.shclzt = shclzt;
    }

    public String getCxypzzt() {
        return cxypzzt;
    }

    public void setCxypzzt(String cxypzzt) {
        this.cxypzzt = cxypzzt;
    }

    public String getJhshzt() {
        return jhshzt;
    }

    public void setJhshzt(String jhshzt) {
        this.jhshzt = jhshzt;
    }

    public String getJbby5() {
        return jbby5;
    }

    public void setJbby5(String jbby5) {
        this.jbby5 = jbby5;
    }

    public String getJbby6() {
        return jbby6;
    }

    public void setJbby6(String jbby6) {
        this.jbby6 = jbby6;
    }

    public String getJbby7() {
        return jbby7;
    }

    public void setJbby7(String jbby7) {
        this.jbby7 = jbby7;
    }

    public String getJbby8() {
        return jbby8;
    }

    public void setJbby8(String jbby8) {
        this.jbby8 = jbby8;
    }

    public String getJbby9() {
        return jbby9;
    }

    public void setJbby9(String jbby9) {
        this.jbby9 = jbby9;
    }

    public String getJbby10() {
        return jbby10;
    }

    public void setJbby10(String jbby10) {
        this.jbby10 = jbby10;
    }

    public String getJbby11() {
        return jbby11;
    }

    public void setJbby11(String jbby11) {
        this.jbby11 = jbby11;
    }

    public String getJbby12() {
        return jbby12;
    }

    public void setJbby12(String jbby12) {
        this.jbby12 = jbby12;
    }

    public String getJbby13() {
        return jbby13;
    }

    public void setJbby13(String jbby13) {
        this.jbby13 = jbby13;
    }

    public String getJbby14() {
        return jbby14;
    }

    public void setJbby14(String jbby14) {
        this.jbby14 = jbby14;
    }

    public String getJbby15() {
        return jbby15;
    }

    public void setJbby15(String jbby15) {
        this.jbby15 = jbby15;
    }

    public String getSjdh1() {
        return sjdh1;
    }

    public void setSjdh1(String sjdh1) {
        this.sjdh1 = sjdh1;
    }

    public String getSjdh2() {
        return sjdh2;
    }

    public void setSjdh2(String sjdh2) {
        this.sjdh2 = sjdh2;
    }

    public String getSjdh3() {
        return sjdh3;
    }

    public void setSjdh3(String sjdh3) {
        this.sjdh3 = sjdh3;
    }

    public String getSjdh4() {
        return sjdh4;
    }

    public void setSjdh4(String sjdh4) {
        this.sjdh4 = sjdh4;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsertime() {
        return usertime;
    }

    public void setUsertime(String usertime) {
        this.usertime = usertime;
    }

    public String getJbby16() {
        return jbby16;
    }

    public void setJbby16(String jbby16) {
        this.jbby16 = jbby16;
    }

    public String getJbby17() {
        return jbby17;
    }

    public void setJbby17(String jbby17) {
        this.jbby17 = jbby17;
    }

    public String getJbby18() {
        return jbby18;
    }

    public void setJbby18(String jbby18) {
        this.jbby18 = jbby18;
    }

    public String getJbby19() {
        return jbby19;
    }

    public void setJbby19(String jbby19) {
        this.jbby19 = jbby19;
    }

    public String getJbby20() {
        return jbby20;
    }

    public void setJbby20(String jbby20) {
        this.jbby20 = jbby20;
    }

    public String getRate_zje() {
        return rate_zje;
    }

    public void setRate_zje(String rate_zje) {
        this.rate_zje = rate_zje;
    }

    public String getQhslDiff() {
        return qhslDiff;
    }

    public void setQhslDiff(String qhslDiff) {
        this.qhslDiff = qhslDiff;
    }

    /**
     * Returns true for the same instance. Otherwise it requires the exact same runtime class, so a
     * subclass instance never equals a plain OrderInfo, and then it checks the 28 fields that
     * hashCode uses.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference: returns at once, skipping every formatting call.
        if (this == o) return true;
        // Using getClass rather than instanceof keeps equals symmetric when subclasses exist; null
        // is rejected here before any field is read.
        if (o == null || getClass() != o.getClass()) return false;
        // The return below has the form !(!a || !b || ...), which equals a && b && .... It stops
        // at the first mismatching field, so the later DateUtils and MoneyUtils calls run only
        // when every earlier field matches.
        OrderInfo orderInfo = (OrderInfo) o;
        // psrq is compared by day, amounts without trailing zeros
        return !(!Objects.equals(psdbh, orderInfo.psdbh) || !Objects.equals(pcbmbh, orderInfo.pcbmbh) || !Objects.equals(pcbmmc, orderInfo.pcbmmc) || !Objects.equals(prbmbh, orderInfo.prbmbh) || !Objects.equals(prbmmc, orderInfo.prbmmc) || !Objects.equals(pssqdbh, orderInfo.pssqdbh) || !Objects.equals(sdrq, orderInfo.sdrq) || !Objects.equals(DateUtils.utcToString(psrq, DateUtils.YYYYMMDD), DateUtils.utcToString(orderInfo.psrq, DateUtils.YYYYMMDD)) || !Objects.equals(bz, orderInfo.bz) || !Objects.equals(clzt, orderInfo.clzt) || !Objects.equals(ysdjbh, orderInfo.ysdjbh) || !Objects.equals(MoneyUtils.removeAmtLastZero(zje), MoneyUtils.removeAmtLastZero(orderInfo.zje)) || !Objects.equals(bmbh, orderInfo.bmbh) || !Objects.equals(jhrq, orderInfo.jhrq) || !Objects.equals(jhkdy, orderInfo.jhkdy) || !Objects.equals(jhbz, orderInfo.jhbz) || !Objects.equals(shrq, orderInfo.shrq) || !Objects.equals(shr, orderInfo.shr) || !Objects.equals(shjsr, orderInfo.shjsr) || !Objects.equals(shbz, orderInfo.shbz) || !Objects.equals(sfzdjz, orderInfo.sfzdjz) || !Objects.equals(jhclzt, orderInfo.jhclzt) || !Objects.equals(shclzt, orderInfo.shclzt) || !Objects.equals(cxypzzt, orderInfo.cxypzzt) || !Objects.equals(jhshzt, orderInfo.jhshzt) || !Objects.equals(userid, orderInfo.userid) || !Objects.equals(usertime, orderInfo.usertime) || !Objects.equals(MoneyUtils.removeAmtLastZero(rate_zje), MoneyUtils.removeAmtLastZero(orderInfo.rate_zje)));
    }

    /**
     * Hashes the fields that equals compares. psrq, zje and rate_zje are hashed in the same
     * reformatted form that equals compares.
     */
    @Override
    public int hashCode() {
        // Lists the same fields in the same order as equals, with the same three conversions.
        // Adding a field to one method but not the other lets equal records hash differently.
        // Objects.hash accepts null elements, so unset raw fields hash without error.
        return Objects.hash(
                psdbh,
                pcbmbh,
                pcbmmc,
                prbmbh, prbmmc, pssqdbh, sdrq, DateUtils.utcToString(psrq, DateUtils.YYYYMMDD), bz, clzt, ysdjbh, MoneyUtils.removeAmtLastZero(zje), bmbh, jhrq, jhkdy, jhbz, shrq, shr, shjsr, shbz, sfzdjz, jhclzt, shclzt, cxypzzt, jhshzt, userid, usertime, MoneyUtils.removeAmtLastZero(rate_zje));
    }

}
