/*
 * Carries two lists side by side, data1 of CgjgInfo rows and data2 of HtjgInfo rows, each null
 * until set. The nested classes are static, so they can be created without an outer instance, and
 * every value in them, prices included, is kept as a String.
 */
package com.ixletia.warehouse.data.bean;

import java.util.List;

public class CgjgBothInfo {

    /**
     * Package-private, like data2, so code in this package can read it without the getter.
     */
    List<CgjgInfo> data1;

    public List<CgjgInfo> getData1() {
        return data1;
    }

    public void setData1(List<CgjgInfo> data1) {
        this.data1 = data1;
    }

    public List<HtjgInfo> getData2() {
        return data2;
    }

    public void setData2(List<HtjgInfo> data2) {
        this.data2 = data2;
    }

    List<HtjgInfo> data2;

    public static class CgjgInfo {
        private String cgjg; //采购价格

        public String getCgjg() {
            return cgjg;
        }

        public void setCgjg(String cgjg) {
            this.cgjg = cgjg;
        }

    }

    public static class HtjgInfo {

        private String htjg; //合同价格
        private String gysbh;// 供应商编号
        private String gysmc;// 供应商名称

        public String getHtjg() {
            return htjg;
        }

        public void setHtjg(String htjg) {
            this.htjg = htjg;
        }

        public String getGysbh() {
            return gysbh;
        }

        public void setGysbh(String gysbh) {
            this.gysbh = gysbh;
        }

        public String getGysmc() {
            return gysmc;
        }

        public void setGysmc(String gysmc) {
            this.gysmc = gysmc;
        }
    }
}
