/*
 * Bundles two lists from one result, categories in data1 and items in data2; both are null until
 * set, and nothing here links an item to its category.
 */
package com.ixletia.warehouse.data.bean;

import java.util.List;

public class GoodsAndCateInfo {

    private List<GoodsCateInfo> data1; //物料类别
    private List<GoodsInfo> data2;//物料信息

    public List<GoodsCateInfo> getData1() {
        return data1;
    }

    public void setData1(List<GoodsCateInfo> data1) {
        this.data1 = data1;
    }

    public List<GoodsInfo> getData2() {
        return data2;
    }

    public void setData2(List<GoodsInfo> data2) {
        this.data2 = data2;
    }
}
