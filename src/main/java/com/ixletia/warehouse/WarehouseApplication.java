/*
 * Initializes app-wide singletons once per process, before any screen runs.
 */
package com.ixletia.warehouse;

import android.app.Application;

import com.ixletia.warehouse.data.database.AppDataHelper;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.network.main.RetrofitManager;

import update.UpdateAppUtils;

/**
 * 应用入口：初始化本地设置、网络地址、购物车数据库和版本更新
 */
public class WarehouseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // SpDataManager must be initialized first, because the next line reads the saved base URL
        // from it.
        SpDataManager.getInstance().init(this);
        // 使用上次保存的服务器地址
        RetrofitManager.getInstance().changeBaseUrl(SpDataManager.getInstance().getBaseUrl());
        AppDataHelper.getInstance().init(this);
        UpdateAppUtils.init(this);
    }
}
