/*
 * Holds four department-related String fields with plain getters and setters and no logic.
 */
package com.ixletia.warehouse.data.bean;

public class StockShopInfo {
    /**
     * 配货部门编号 库管时使用
     */
    private String pcbmbh;
    /**
     * The four fields are independent: setting a number does not update the matching name, so
     * callers must set both to keep them consistent.
     */
    private String prbmbh;
    /**
     * 配货部门名称 库管时使用
     */
    private String pcbmmc;
    /**
     * 入口
     */
    private String prbmmc;

    public String getPcbmbh() {
        return pcbmbh;
    }

    public void setPcbmbh(String pcbmbh) {
        this.pcbmbh = pcbmbh;
    }

    public String getPrbmbh() {
        return prbmbh;
    }

    public void setPrbmbh(String prbmbh) {
        this.prbmbh = prbmbh;
    }

    public String getPcbmmc() {
        return pcbmmc;
    }

    public void setPcbmmc(String pcbmmc) {
        this.pcbmmc = pcbmmc;
    }

    public String getPrbmmc() {
        return prbmmc;
    }

    public void setPrbmmc(String prbmmc) {
        this.prbmmc = prbmmc;
    }
}
