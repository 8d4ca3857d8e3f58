/*
 * Wraps delivery-goods lookups. Each method puts the caller's string under the "data" key of a
 * fresh HttpOptions, builds it, and returns the RetrofitManager Observable for either the goods
 * list or the production-date list. One instance is created lazily and shared.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * DeliveryGoods 模块-Respository
 */
public class DeliveryGoodsRepository {
    private static final String TAG = "DeliveryGoodsRepository";

    /**
     * Later calls return the cached instance, so only the first caller's application is kept and
     * later arguments are discarded.
     */
    public static DeliveryGoodsRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (DeliveryGoodsRepository.class) {
                if (sInstance == null) {
                    sInstance = new DeliveryGoodsRepository(application);
                }
            }
        }
        return sInstance;
    }

    private static volatile DeliveryGoodsRepository sInstance;
    private final Application application;

    public DeliveryGoodsRepository(Application application) {
        this.application = application;
    }

    public Observable<List<GoodsInfo>> getDeliveryGoods(String data) {
        HttpOptions options = new HttpOptions();
        // GoodsRepository.getGoodsData uses the same goods-list call; only the data string decides
        // what comes back.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadGoodsList(options.build());
    }

    /**
     * 获取生产日期信息
     * @param data
     * @return
     */
    public Observable<List<ProduceDateInfo>> getDeliveryGoodsProduceDate(String data) {
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        return RetrofitManager.getInstance().getDeliveryGoodsProduceDate(options.build());
    }
}
