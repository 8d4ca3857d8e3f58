/*
 * Fetches department data through the shared RetrofitManager. Each call wraps the raw data string
 * as the single "data" parameter and returns the resulting Observable without transforming it. The
 * instance is cached in a lazily set singleton.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

public class DepartRepository {
    private static final String TAG = "DepartRepository";

    public static DepartRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (DepartRepository.class) {
                if (sInstance == null) {
                    sInstance = new DepartRepository(application);
                }
            }
        }
        return sInstance;
    }

    /**
     * volatile lets the unlocked check in getInstance see, in full, an instance that another
     * thread published.
     */
    private static volatile DepartRepository sInstance;
    private final Application application;

    public DepartRepository(Application application) {
        this.application = application;
    }

    public Observable<List<DepartModel>> loadDepartData(String data) {
        HttpOptions options = new HttpOptions();
        // LoginRepository.getPszx calls the same loadDepartment method with the same
        // single-parameter wrapping.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadDepartment(options.build());
    }

    /**
     * 获取存货部门
     * @param data
     * @return
     */
    public Observable<List<StockShopInfo>> getStockCode(String data) {
        HttpOptions options = new HttpOptions();
        // Identical to getStockCode in LoginRepository and MainRepository.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getStockCode(options.build());
    }
}
