/*
 * Holds three text values, yclbh, yclmc and dqkcsl, with plain accessors; without equals or
 * hashCode, instances compare by identity.
 */
package com.ixletia.warehouse.data.bean;

public class InventoryInfo {

  private String yclbh;
  private String yclmc;
  private String dqkcsl;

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

  public String getDqkcsl() {
    return dqkcsl;
  }

  public void setDqkcsl(String dqkcsl) {
    this.dqkcsl = dqkcsl;
  }
}
