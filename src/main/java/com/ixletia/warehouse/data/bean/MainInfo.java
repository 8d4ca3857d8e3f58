/*
 * Wraps two lists, data1 and data2, each holding one of the two nested row types, with accessors
 * that store and return the given list references as they are.
 */
package com.ixletia.warehouse.data.bean;

import java.util.List;

public class MainInfo {

  List<UnDeliveryNumInfo> data1;
  List<BaseCsInfo> data2;

  public List<UnDeliveryNumInfo> getData1() {
    return data1;
  }

  public void setData1(List<UnDeliveryNumInfo> data1) {
    this.data1 = data1;
  }

  public List<BaseCsInfo> getData2() {
    return data2;
  }

  public void setData2(List<BaseCsInfo> data2) {
    this.data2 = data2;
  }

  public static class UnDeliveryNumInfo {
    /**
     * undeliverynum is a primitive int, so it reads 0 when it was never set.
     */
    int undeliverynum;

    public int getUndeliverynum() {
      return undeliverynum;
    }

    public void setUndeliverynum(int undeliverynum) {
      this.undeliverynum = undeliverynum;
    }
  }

  public static class BaseCsInfo {

    /**
     * The three flags are kept as strings and never parsed here, so callers decide which values
     * count as switched on.
     */
    String isopenrate;

    String isnegativeinventory;

    String isshelflife;

    public String getIsopenrate() {
      return isopenrate;
    }

    public void setIsopenrate(String isopenrate) {
      this.isopenrate = isopenrate;
    }

    public String getIsnegativeinventory() {
      return isnegativeinventory;
    }

    public void setIsnegativeinventory(String isnegativeinventory) {
      this.isnegativeinventory = isnegativeinventory;
    }

    public String getIsshelflife() {
      return isshelflife;
    }

    public void setIsshelflife(String isshelflife) {
      this.isshelflife = isshelflife;
    }
  }

}
