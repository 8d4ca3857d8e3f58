package com.ixletia.warehouse.data.bean;

import com.ixletia.warehouse.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

/**
 * One department row of prc_App_qryBM_001, with the gateway's lower-case column names as fields.
 * Screens also pass it to each other as Gson JSON, so only the three columns are fields.
 */
public class DepartModel implements LayoutItemType {
    /**
     * 部门编号
     */
    private String bmbh;
    /**
     * 部门名称
     */
    private String bmmc;
    /**
     * 上级部门编号，空或找不到上级时作为根节点
     */
    private String fbmbh;

    public String getBmbh() {
        return bmbh;
    }

    public void setBmbh(String bmbh) {
        this.bmbh = bmbh;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public String getFbmbh() {
        return fbmbh;
    }

    /**
     * The tree view inflates this layout for every department node.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_depart_node;
    }
}
