package com.ixletia.warehouse.data.bean;

/**
 * The version file's JSON, read by field name: {"versionCode","forceUpdate","url","msg"}.
 * versionCode is kept as text and parsed by the caller.
 */
public class UpdateInfo {
    private String versionCode;
    /**
     * 是否强制升级
     */
    private boolean forceUpdate;
    /**
     * 安装包下载地址
     */
    private String url;
    /**
     * 更新内容
     */
    private String msg;

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }
}
