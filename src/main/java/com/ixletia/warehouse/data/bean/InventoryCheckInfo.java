/*
 * Carries two lists of ResultInfo rows, data1 and data2, through getters and setters that hand the
 * list reference over unchanged, so both start as null; ResultInfo itself wraps one string,
 * unnamed1.
 */
package com.ixletia.warehouse.data.bean;

import java.util.List;

public class InventoryCheckInfo {

    List<ResultInfo> data1;
    List<ResultInfo> data2;

    public List<ResultInfo> getData1() {
        return data1;
    }

    public void setData1(List<ResultInfo> data1) {
        this.data1 = data1;
    }

    public List<ResultInfo> getData2() {
        return data2;
    }

    public void setData2(List<ResultInfo> data2) {
        this.data2 = data2;
    }

    public static class ResultInfo{
        private String unnamed1;

        public String getUnnamed1() {
            return unnamed1;
        }

        public void setUnnamed1(String unnamed1) {
            this.unnamed1 = unnamed1;
        }
    }
}
