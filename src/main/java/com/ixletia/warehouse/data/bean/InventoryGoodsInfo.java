/*
 * Carries one goods line of an inventory count as a mutable, Serializable bean whose fields are
 * only set and read through plain accessors. Most quantities and amounts are kept as strings,
 * while dwzhl is a primitive double and lspcsl and zxsl are nullable Double objects. Equality and
 * hashing take in all 34 fields, so the object behaves as a value only while none of them change.
 */
package com.ixletia.warehouse.data.bean;

import java.io.Serializable;
import java.util.Objects;

public class InventoryGoodsInfo implements Serializable {
  // 序号
  private String xh;
  /**
   * pcdbh, yclbh and yclmc are plain text with no format check; a null is stored as given, and
   * Objects.equals later treats it as equal only to another null.
   */
  private String pcdbh;
  private String yclbh;
  private String yclmc;
  // 商品编码/简称/助记码
  private String py;
  // 条码
  private String tm;
  // 单位
  private String dw;
  // 规格
  private String gg;
  /**
   * Like the quantity and amount fields after it, ckjg is held as text that no setter parses,
   * trims or checks, so "5" and "5.00" are stored as given and make two otherwise matching rows
   * unequal.
   */
  private String ckjg;
  // 录入库存数量
  private String yykcsl;
  // 录入库存金额
  private String yykcje;
  // 实盘盈数量
  private String splpsl;
  // 实盘亏数量
  private String spcpsl;
  // 实际库存金额
  private String sjkcje;
  // 差额数量
  private String cesl;
  // 所属类别
  private String sslb;
  // 所有最小单位
  private String syzjldw;
  // 大单位进率
  private double dwzhl;
  // 差额金额
  private String ceje;
  // 录入数量
  private Double lspcsl;
  // 最小数量
  private Double zxsl;
  // 盘存小计
  private String pcxj;
  // 原材料库位
  private String yclkw;
  /**
   * The ten pcdmxby fields have no logic of their own, yet each takes part in equals and hashCode,
   * so filling in any one of them makes otherwise identical rows unequal.
   */
  private String pcdmxby1;
  private String pcdmxby2;
  private String pcdmxby3;
  private String pcdmxby4;
  private String pcdmxby5;
  private String pcdmxby6;
  private String pcdmxby7;
  private String pcdmxby8;
  private String pcdmxby9;
  private String pcdmxby10;
  /**
   * 图片地址
   */
  private String qnurl;

  public String getXh() {
    return xh;
  }

  public void setXh(String xh) {
    this.xh = xh;
  }

  public String getPcdbh() {
    return pcdbh;
  }

  public void setPcdbh(String pcdbh) {
    this.pcdbh = pcdbh;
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

  public String getGg() {
    return gg;
  }

  public void setGg(String gg) {
    this.gg = gg;
  }

  public String getCkjg() {
    return ckjg;
  }

  public void setCkjg(String ckjg) {
    this.ckjg = ckjg;
  }

  public String getYykcsl() {
    return yykcsl;
  }

  public void setYykcsl(String yykcsl) {
    this.yykcsl = yykcsl;
  }

  public String getYykcje() {
    return yykcje;
  }

  public void setYykcje(String yykcje) {
    this.yykcje = yykcje;
  }

  public String getSplpsl() {
    return splpsl;
  }

  public void setSplpsl(String splpsl) {
    this.splpsl = splpsl;
  }

  public String getSpcpsl() {
    return spcpsl;
  }

  public void setSpcpsl(String spcpsl) {
    this.spcpsl = spcpsl;
  }

  public String getSjkcje() {
    return sjkcje;
  }

  public void setSjkcje(String sjkcje) {
    this.sjkcje = sjkcje;
  }

  public String getCesl() {
    return cesl;
  }

  public void setCesl(String cesl) {
    this.cesl = cesl;
  }

  public String getSslb() {
    return sslb;
  }

  public void setSslb(String sslb) {
    this.sslb = sslb;
  }

  public String getSyzjldw() {
    return syzjldw;
  }

  public void setSyzjldw(String syzjldw) {
    this.syzjldw = syzjldw;
  }

  /**
   * Returns 0.0 when dwzhl was never set, since a primitive double cannot be null; a caller
   * multiplying by it then gets zero rather than an error.
   */
  public double getDwzhl() {
    return dwzhl;
  }

  public void setDwzhl(double dwzhl) {
    this.dwzhl = dwzhl;
  }

  public String getCeje() {
    return ceje;
  }

  public void setCeje(String ceje) {
    this.ceje = ceje;
  }

  /**
   * May return null, both before the first set and after setLspcsl(null); unboxing that into a
   * double throws NullPointerException, and getZxsl behaves the same way.
   */
  public Double getLspcsl() {
    return lspcsl;
  }

  public void setLspcsl(Double lspcsl) {
    this.lspcsl = lspcsl;
  }

  public Double getZxsl() {
    return zxsl;
  }

  public void setZxsl(Double zxsl) {
    this.zxsl = zxsl;
  }

  public String getPcxj() {
    return pcxj;
  }

  public void setPcxj(String pcxj) {
    this.pcxj = pcxj;
  }

  public String getYclkw() {
    return yclkw;
  }

  public void setYclkw(String yclkw) {
    this.yclkw = yclkw;
  }

  public String getPcdmxby1() {
    return pcdmxby1;
  }

  public void setPcdmxby1(String pcdmxby1) {
    this.pcdmxby1 = pcdmxby1;
  }

  public String getPcdmxby2() {
    return pcdmxby2;
  }

  public void setPcdmxby2(String pcdmxby2) {
    this.pcdmxby2 = pcdmxby2;
  }

  public String getPcdmxby3() {
    return pcdmxby3;
  }

  public void setPcdmxby3(String pcdmxby3) {
    this.pcdmxby3 = pcdmxby3;
  }

  public String getPcdmxby4() {
    return pcdmxby4;
  }

  public void setPcdmxby4(String pcdmxby4) {
    this.pcdmxby4 = pcdmxby4;
  }

  public String getPcdmxby5() {
    return pcdmxby5;
  }

  public void setPcdmxby5(String pcdmxby5) {
    this.pcdmxby5 = pcdmxby5;
  }

  public String getPcdmxby6() {
    return pcdmxby6;
  }

  public void setPcdmxby6(String pcdmxby6) {
    this.pcdmxby6 = pcdmxby6;
  }

  public String getPcdmxby7() {
    return pcdmxby7;
  }

  public void setPcdmxby7(String pcdmxby7) {
    this.pcdmxby7 = pcdmxby7;
  }

  public String getPcdmxby8() {
    return pcdmxby8;
  }

  public void setPcdmxby8(String pcdmxby8) {
    this.pcdmxby8 = pcdmxby8;
  }

  public String getPcdmxby9() {
    return pcdmxby9;
  }

  public void setPcdmxby9(String pcdmxby9) {
    this.pcdmxby9 = pcdmxby9;
  }

  public String getPcdmxby10() {
    return pcdmxby10;
  }

  public void setPcdmxby10(String pcdmxby10) {
    this.pcdmxby10 = pcdmxby10;
  }

  public String getQnurl() {
    return qnurl;
  }

  public void setQnurl(String qnurl) {
    this.qnurl = qnurl;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    // The exact runtime class must match, so an instance of a subclass never equals one of this
    // class even when every field matches.
    if (o == null || getClass() != o.getClass())
      return false;
    InventoryGoodsInfo that = (InventoryGoodsInfo) o;
    // Double.compare is used for the primitive dwzhl, so NaN equals NaN and 0.0 differs from -0.0;
    // the two Double fields follow the same rule through Objects.equals, which calls
    // Double.equals. String fields compare by exact text, so yykcsl "5" against "5.0" makes the
    // rows unequal.
    return Double.compare(that.dwzhl, dwzhl) == 0
        && Objects.equals(xh, that.xh)
        && Objects.equals(pcdbh, that.pcdbh)
        && Objects.equals(yclbh, that.yclbh)
        && Objects.equals(yclmc, that.yclmc)
        && Objects.equals(py, that.py)
        && Objects.equals(tm, that.tm)
        && Objects.equals(dw, that.dw)
        && Objects.equals(gg, that.gg)
        && Objects.equals(ckjg, that.ckjg)
        && Objects.equals(yykcsl, that.yykcsl)
        && Objects.equals(yykcje, that.yykcje)
        && Objects.equals(splpsl, that.splpsl)
        && Objects.equals(spcpsl, that.spcpsl)
        && Objects.equals(sjkcje, that.sjkcje)
        && Objects.equals(cesl, that.cesl)
        && Objects.equals(sslb, that.sslb)
        && Objects.equals(syzjldw, that.syzjldw)
        && Objects.equals(ceje, that.ceje)
        && Objects.equals(lspcsl, that.lspcsl)
        && Objects.equals(zxsl, that.zxsl)
        && Objects.equals(pcxj, that.pcxj)
        && Objects.equals(yclkw, that.yclkw)
        && Objects.equals(pcdmxby1, that.pcdmxby1)
        && Objects.equals(pcdmxby2, that.pcdmxby2)
        && Objects.equals(pcdmxby3, that.pcdmxby3)
        && Objects.equals(pcdmxby4, that.pcdmxby4)
        && Objects.equals(pcdmxby5, that.pcdmxby5)
        && Objects.equals(pcdmxby6, that.pcdmxby6)
        && Objects.equals(pcdmxby7, that.pcdmxby7)
        && Objects.equals(pcdmxby8, that.pcdmxby8)
        && Objects.equals(pcdmxby9, that.pcdmxby9)
        && Objects.equals(pcdmxby10, that.pcdmxby10)
        && Objects.equals(qnurl, that.qnurl);
  }

  @Override
  public int hashCode() {
    // Hashes the same 34 values that equals compares, boxing dwzhl into a Double so the hash
    // follows the same NaN and -0.0 rule. Changing any field after the object is used as a HashMap
    // key or HashSet element leaves it in the wrong bucket, where lookups miss it.
    return Objects.hash(xh, pcdbh, yclbh, yclmc, py, tm, dw, gg, ckjg, yykcsl, yykcje, splpsl, spcpsl, sjkcje,
        cesl, sslb, syzjldw, dwzhl, ceje, lspcsl, zxsl, pcxj, yclkw, pcdmxby1, pcdmxby2, pcdmxby3, pcdmxby4, pcdmxby5,
        pcdmxby6, pcdmxby7, pcdmxby8, pcdmxby9, pcdmxby10, qnurl);
  }
}
