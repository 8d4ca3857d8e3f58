/*
 * Serves goods screens with three remote lookups: categories together with goods, purchase prices,
 * and the plain goods list. Each lookup wraps the caller's string as the only "data" parameter of
 * a new HttpOptions. Results come back as RetrofitManager's Observables, with nothing cached or
 * mapped here. The class is a lazily created singleton.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.CgjgBothInfo;
import com.ixletia.warehouse.data.bean.GoodsAndCateInfo;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

public class GoodsRepository {
    private static final String TAG = "GoodsRepository";

    /**
     * Double-checked locking keeps construction to one instance even when several threads make the
     * first call at the same time.
     */
    public static GoodsRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (GoodsRepository.class) {
                if (sInstance == null) {
                    sInstance = new GoodsRepository(application);
                }
            }
        }
        return sInstance;
    }

    private static volatile GoodsRepository sInstance;
    private final Application application;

    public GoodsRepository(Application application) {
        this.application = application;
    }

    /**
     * 提询 分类以及商品信息 http post
     * @param data
     * @return
     */
    public Observable<GoodsAndCateInfo> getGoodsAndCate(String data) {
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadGoodsAndCate(options.build());
    }

    /**
     * 加载 采购价格 信息 post
     * @param data
     * @return
     */
    public Observable<CgjgBothInfo> getCgjg(String data) {
        HttpOptions options = new HttpOptions();
        // Unlike the list lookups, this yields a single CgjgBothInfo object.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getCgjg(options.build());
    }

    /**
     * 加载 商品信息 http post
     * @param data
     * @return
     */
    public Observable<List<GoodsInfo>> getGoodsData(String data) {
        HttpOptions options = new HttpOptions();
        // Same endpoint as DeliveryGoodsRepository.getDeliveryGoods; the two differ only in the
        // data the caller passes.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadGoodsList(options.build());
    }
}
