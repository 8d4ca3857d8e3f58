/*
 * Fetches supplier lists from the server: a query string is wrapped into HttpOptions and the
 * Observable from RetrofitManager is returned. One instance is shared through getInstance, and no
 * method here reads the stored application.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

public class SupplierRepository {
    private static final String TAG = "SupplierRepository";

    private final Application application;

    private static volatile SupplierRepository sInstance;

    public static SupplierRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (SupplierRepository.class) {
                if (sInstance == null) {
                    sInstance = new SupplierRepository(application);
                }
            }
        }
        return sInstance;
    }

    public SupplierRepository(Application application) {
        this.application = application;
    }

    /**
     * The text is sent as the data parameter. No scheduler is set here, so the caller picks the
     * threads for the request and for the result.
     */
    public Observable<List<SupplierInfo>> loadSupplierData(String data) {
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadSupplier(options.build());
    }
}
