/*
 * Describes one inventory-count order header as a mutable bean whose fields are text, apart from
 * the boolean isTemp, which starts false. Equality is defined on a business key rather than on
 * every field: pcdbh, pcbmbh and pcbmmc as given, pcrq reduced through DateUtils.utcToString with
 * the YYYYMMDD pattern, and pcxj passed through MoneyUtils.removeAmtLastZero. hashCode reuses
 * those same five derived values, so the two stay consistent.
 */
package com.ixletia.warehouse.data.bean;

import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.MoneyUtils;

import java.util.Objects;

public class InventoryOrderInfo {
  /**
   * 盘存单编号
   */
  private String pcdbh;

  /**
   * 盘存日期
   */
  private String pcrq;

  /**
   * 盘存部门编号
   */
  private String pcbmbh;

  /**
   * 盘存部门名称
   */
  private String pcbmmc;

  /**
   * 经手人
   */
  private String jsr;

  /**
   * 备注
   */
  private String bz;

  /**
   * 处理状态
   */
  private String clzt;

  /**
   * 引申单据编号
   */
  private String ysdjbh;

  /**
   * 本门编号
   */
  private String bmbh;

  /**
   * 单据助记码
   */
  private String djzjm;

  /**
   * 基本备用_1
   */
  private String jbby1;

  /**
   * 基本备用_2
   */
  private String jbby2;

  /**
   * 基本备用_3
   */
  private String jbby3;

  /**
   * 基本备用_4
   */
  private String jbby4;

  /**
   * 基本备用_5
   */
  private String jbby5;

  /**
   * 盘存小计
   */
  private String pcxj;

  /**
   * 是否为内存临时单据
   */
  private boolean isTemp;

  public String getPcdbh() {
    return pcdbh;
  }

  public void setPcdbh(String pcdbh) {
    this.pcdbh = pcdbh;
  }

  public String getPcrq() {
    return pcrq;
  }

  public void setPcrq(String pcrq) {
    this.pcrq = pcrq;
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

  public String getJsr() {
    return jsr;
  }

  public void setJsr(String jsr) {
    this.jsr = jsr;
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

  public String getBmbh() {
    return bmbh;
  }

  public void setBmbh(String bmbh) {
    this.bmbh = bmbh;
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

  public String getPcxj() {
    return pcxj;
  }

  public void setPcxj(String pcxj) {
    this.pcxj = pcxj;
  }

  public boolean isTemp() {
    return isTemp;
  }

  public void setTemp(boolean temp) {
    isTemp = temp;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    // Fields left out of the comparison, such as jsr, bz, clzt, ysdjbh and isTemp, do not matter
    // here, so a temporary copy equals a stored order whenever the five key values match.
    InventoryOrderInfo that = (InventoryOrderInfo) o;
    // Because the date and amount are compared only after conversion, two pcrq values that format
    // to the same day string, or two pcxj strings that removeAmtLastZero maps to the same text,
    // count as equal.
    return Objects.equals(pcdbh, that.pcdbh) &&
        Objects.equals(DateUtils.utcToString(pcrq, DateUtils.YYYYMMDD), DateUtils.utcToString(that.pcrq, DateUtils.YYYYMMDD)) &&
        Objects.equals(pcbmbh, that.pcbmbh) &&
        Objects.equals(pcbmmc, that.pcbmmc) &&
        Objects.equals(MoneyUtils.removeAmtLastZero(pcxj), MoneyUtils.removeAmtLastZero(that.pcxj));
  }

  @Override
  public int hashCode() {
    // Each call runs the date formatting and zero stripping again, so hashing costs more than a
    // field read. Changing pcdbh, pcrq, pcbmbh, pcbmmc or pcxj while the object sits in a hash
    // collection leaves it in the wrong bucket.
    return Objects.hash(pcdbh, DateUtils.utcToString(pcrq, DateUtils.YYYYMMDD), pcbmbh, pcbmmc,
        MoneyUtils.removeAmtLastZero(pcxj));
  }
}
