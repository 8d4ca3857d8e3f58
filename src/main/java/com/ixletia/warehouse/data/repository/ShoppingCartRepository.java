/*
 * Gives callers the cart-deletion Maybe from AppDataHelper, already set to work on the io
 * scheduler and deliver on the main thread. Subscription and result handling are left to the
 * caller. A single instance is shared through getInstance.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.database.AppDataHelper;
import com.ixletia.warehouse.utils.AppLog;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ShoppingCartRepository {
    private static final String TAG = "PurchaseRepository";

    private final Application application;

    private static volatile ShoppingCartRepository sInstance;

    /**
     * Only the first call's application is stored; the volatile field plus the second check under
     * the lock keep racing threads from creating two instances.
     */
    public static ShoppingCartRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (ShoppingCartRepository.class) {
                if (sInstance == null) {
                    sInstance = new ShoppingCartRepository(application);
                }
            }
        }
        return sInstance;
    }

    public ShoppingCartRepository(Application application) {
        this.application = application;
    }

    /**
     * Nothing is deleted until the returned Maybe is subscribed; the Integer it emits is whatever
     * AppDataHelper.deleteGoodsCart produces for these ids.
     */
    public Maybe<Integer> deleteGoodsCart(List<Integer> ids) {
        AppLog.debug(TAG, "deleteGoodsCart");
        return AppDataHelper.getInstance()
                .deleteGoodsCart(ids)
                .subscribeOn(Schedulers.io()) //在子线程进行查询
                .unsubscribeOn(Schedulers.io()) //在子线程进行解除订阅
                .observeOn(AndroidSchedulers.mainThread()); // 观察者切换到主线程
    }
}
