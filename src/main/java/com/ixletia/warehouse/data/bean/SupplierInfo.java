package com.ixletia.warehouse.data.bean;

/**
 * Supplier row (gysjbxx), with the gateway's lower-case column names as fields. Screens also pass
 * it to each other as Gson JSON.
 */
public class SupplierInfo {
    /**
     * 供应商编号
     */
    private String gysbh;
    /**
     * 供应商名称
     */
    private String gysmc;
    /**
     * 拼音码
     */
    private String py;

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

    public String getPy() {
        return py;
    }
}
