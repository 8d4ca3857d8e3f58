/*
 * Groups four separately typed lists, plus a nested holder class for the Aqkcsl entries.
 */
package com.ixletia.warehouse.data.bean;

import java.util.List;

/**
 * Overrides neither equals nor hashCode, so two instances are equal only when they are the same
 * object.
 */
public class StockOrderEditGoodBaseInfo {
    /**
     * The four lists are independent. Nothing here ties their sizes or index positions to one
     * another.
     */
    private List<CgjgBothInfo.CgjgInfo> data1;
    private List<CgjgBothInfo.HtjgInfo> data2;
    private List<InventoryInfo> data3;
    private List<Aqkcsl> data4;

    public List<CgjgBothInfo.CgjgInfo> getData1() {
        return data1;
    }

    public void setData1(List<CgjgBothInfo.CgjgInfo> data1) {
        this.data1 = data1;
    }

    public List<CgjgBothInfo.HtjgInfo> getData2() {
        return data2;
    }

    public void setData2(List<CgjgBothInfo.HtjgInfo> data2) {
        this.data2 = data2;
    }

    public List<InventoryInfo> getData3() {
        return data3;
    }

    public void setData3(List<InventoryInfo> data3) {
        this.data3 = data3;
    }

    public List<Aqkcsl> getData4() {
        return data4;
    }

    public void setData4(List<Aqkcsl> data4) {
        this.data4 = data4;
    }

    /**
     * Static, so it can be created without an instance of the enclosing class. Its field has no
     * access modifier, so code in the same package can read it directly as well as through the
     * getter.
     */
    public static class Aqkcsl {
        String aqkcsl;

        public String getAqkcsl() {
            return aqkcsl;
        }

        /**
         * Stores the text as given, with no check on its content.
         */
        public void setAqkcsl(String aqkcsl) {
            this.aqkcsl = aqkcsl;
        }
    }
}
