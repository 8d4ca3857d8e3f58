/*
 * Wraps one list of UnNameInfo entries; the setter stores the list reference and the getter
 * returns that same reference.
 */
package com.ixletia.warehouse.data.bean;

import java.util.List;

public class OrderStatusInfo {
    List<UnNameInfo> data;

    public List<UnNameInfo> getData() {
        return data;
    }

    public void setData(List<UnNameInfo> data) {
        this.data = data;
    }
}
