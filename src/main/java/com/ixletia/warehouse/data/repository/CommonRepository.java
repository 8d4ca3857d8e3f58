/*
 * Lazily created, shared holder that puts a caller's string under the "data" key of a new
 * HttpOptions and hands the built options to RetrofitManager. It returns RetrofitManager's
 * Observable unchanged: a generic Result from one method and a list of UnNameInfo from the other.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.UnNameInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

public class CommonRepository {
    private static final String TAG = "CommonRepository";

    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists. The
     * inner check stops two threads that both passed the outer check from each building one. Only
     * the first call's application is kept.
     */
    public static CommonRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (CommonRepository.class) {
                if (sInstance == null) {
                    sInstance = new CommonRepository(application);
                }
            }
        }
        return sInstance;
    }

    /**
     * volatile ensures that a thread seeing a non-null value in the unlocked check also sees a
     * fully constructed instance.
     */
    private static volatile CommonRepository sInstance;
    private final Application application;

    public CommonRepository(Application application) {
        this.application = application;
    }

    public Observable<Result> execute(String data) {
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        return RetrofitManager.getInstance().execute(options.build());
    }

    public Observable<List<UnNameInfo>> getUnNameInfo(String data){
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        return RetrofitManager.getInstance().getUnNameInfo(options.build());
    }
}
