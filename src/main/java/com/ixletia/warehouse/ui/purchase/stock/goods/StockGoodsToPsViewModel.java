/*
 * Holds the header for the 配入门店 screen: init sets the title from the select_to_psd_info string
 * through BaseViewModel's setTitleInfo.
 */
package com.ixletia.warehouse.ui.purchase.stock.goods;

import android.app.Application;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseViewModel;
import com.ixletia.warehouse.utils.Helper;

/**
 * 采购入库 - 采购入库单 - 选择配入门店
 */
public class StockGoodsToPsViewModel extends BaseViewModel {

    public StockGoodsToPsViewModel(Application application) {
        super(application);
    }

    public void init() {
        setTitleInfo(Helper.getStringRes(getApplication(), R.string.select_to_psd_info));
    }

    public void toPsd() {

    }
}
