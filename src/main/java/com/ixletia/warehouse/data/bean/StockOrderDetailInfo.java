/*
 * Bundles a list of StockOrderInfo, a list of GoodsInfo and one StockLxrInfo into one value. It
 * delegates equality and hashing to those parts.
 */
package com.ixletia.warehouse.data.bean;

import java.util.List;
import java.util.Objects;

public class StockOrderDetailInfo {
    private List<StockOrderInfo> data1;
    private List<GoodsInfo> data2;
    private StockLxrInfo stockLxrInfo;

    public List<StockOrderInfo> getData1() {
        return data1;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list show
     * through this object.
     */
    public void setData1(List<StockOrderInfo> data1) {
        this.data1 = data1;
    }

    public List<GoodsInfo> getData2() {
        return data2;
    }

    public void setData2(List<GoodsInfo> data2) {
        this.data2 = data2;
    }

    public StockLxrInfo getStockLxrInfo() {
        return stockLxrInfo;
    }

    public void setStockLxrInfo(StockLxrInfo stockLxrInfo) {
        this.stockLxrInfo = stockLxrInfo;
    }

    /**
     * List equality compares size and elements in order, so the same items in a different order
     * are unequal. A null list equals only null, not an empty list. The stockLxrInfo part is
     * compared field by field through its own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StockOrderDetailInfo that = (StockOrderDetailInfo) o;
        return !Objects.equals(data1, that.data1) || !Objects.equals(data2, that.data2) || !Objects.equals(stockLxrInfo, that.stockLxrInfo) ? false : true;
    }

    /**
     * A list's hash depends on its current elements, so adding to data1 or data2 after storing
     * this object in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(data1, data2, stockLxrInfo);
    }
}
