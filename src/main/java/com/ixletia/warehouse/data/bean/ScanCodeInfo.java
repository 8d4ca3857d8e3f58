package com.ixletia.warehouse.data.bean;

/**
 * A scan request and its result. scanType 1 is a request from the goods page, 3 a result from the
 * scanner.
 */
public class ScanCodeInfo {
    private Integer pageType;
    private int scanType;
    /**
     * 扫描到的条码内容
     */
    private String scanContent;

    public void setPageType(Integer pageType) {
        this.pageType = pageType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public String getScanContent() {
        return scanContent;
    }

    public void setScanContent(String scanContent) {
        this.scanContent = scanContent;
    }
}
