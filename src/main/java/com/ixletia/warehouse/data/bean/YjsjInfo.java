/*
 * Holds one String value, null until set, with a plain getter and setter.
 */
package com.ixletia.warehouse.data.bean;

public class YjsjInfo {
    /**
     * YJSJ
     */
    private String yjsj;

    public String getYjsj() {
        return yjsj;
    }

    public void setYjsj(String yjsj) {
        this.yjsj = yjsj;
    }
}
