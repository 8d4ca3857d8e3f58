/*
 * Provides inventory-count lookups: countable quantities for goods, and the production-date list.
 * Each lookup wraps the caller's string as the "data" parameter and returns the RetrofitManager
 * Observable. One shared instance is created on the first request.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.BmdqkcInfo;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * Inventory 模块-Repository
 */
public class InventoryGoodsRepository {
    private static final String TAG = "InventoryGoodsRepository";

    /**
     * The outer null check avoids locking on every call. The inner one prevents a second
     * construction when two threads pass the outer check together.
     */
    public static InventoryGoodsRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (InventoryGoodsRepository.class) {
                if (sInstance == null) {
                    sInstance = new InventoryGoodsRepository(application);
                }
            }
        }
        return sInstance;
    }

    private static volatile InventoryGoodsRepository sInstance;
    private final Application application;

    public InventoryGoodsRepository(Application application) {
        this.application = application;
    }

    /**
     * 获取盘点商品可点数量-二维码
     * @param data
     * @return
     */
    public Observable<List<BmdqkcInfo>> getInventoryGoods(String data) {
        HttpOptions options = new HttpOptions();
        // The quantities arrive as a list of BmdqkcInfo entries, untouched by this class.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getInventoryGoods(options.build());
    }

    /**
     * 获取生产日期信息
     * @param data
     * @return
     */
    public Observable<List<ProduceDateInfo>> getInventoryProduceDate(String data) {
        HttpOptions options = new HttpOptions();
        // Uses the delivery production-date endpoint, the same call
        // DeliveryGoodsRepository.getDeliveryGoodsProduceDate makes.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getDeliveryGoodsProduceDate(options.build());
    }


}
