/*
 * Holds one int value, zero until set, with a plain getter and setter.
 */
package com.ixletia.warehouse.data.bean;

public class UnNameInfo {
    private int unnamed1;

    public int getUnnamed1() {
        return unnamed1;
    }

    public void setUnnamed1(int unnamed1) {
        this.unnamed1 = unnamed1;
    }
}
