/*
 * Holds two lists, data1 and data2, of KeyInfo entries, each of which wraps a single long.
 */
package com.ixletia.warehouse.data.bean;

import java.util.List;

public class OrderKeyInfo {
    List<KeyInfo> data1;
    List<KeyInfo> data2;

    public List<KeyInfo> getData1() {
        return data1;
    }

    public void setData1(List<KeyInfo> data1) {
        this.data1 = data1;
    }

    public List<KeyInfo> getData2() {
        return data2;
    }

    public void setData2(List<KeyInfo> data2) {
        this.data2 = data2;
    }

    public static class KeyInfo {
        private long unnamed1;

        public long getUnnamed1() {
            return unnamed1;
        }

        /**
         * Takes an int, so values set here stay within int range and are then widened into the
         * long field.
         */
        public void setUnnamed1(int value) {
            this.unnamed1 = value;
        }
    }
}
