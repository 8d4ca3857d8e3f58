/*
 * Connects a purchase screen to local cart storage and to the remote stock-order service. Each of
 * the three cart methods takes a Maybe from AppDataHelper, runs it on the io scheduler and moves
 * delivery to the main thread. Results then go to an OnPurchaseListener, so its callbacks can
 * touch views. loadStockOrderList instead returns the network Observable as it is, leaving
 * threading and subscription to the caller. One shared instance is handed out by getInstance; no
 * method here reads the stored application.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.StockOrderInfo;
import com.ixletia.warehouse.data.database.AppDataHelper;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;
import com.ixletia.warehouse.utils.AppLog;

import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PurchaseRepository {
    private static final String TAG = "PurchaseRepository";

    private final Application application;

    /**
     * The instance is written once, under the class lock; volatile makes the finished object
     * visible to threads that skip the lock on the outer check.
     */
    private static volatile PurchaseRepository sInstance;

    /**
     * Uses double-checked lazy creation: the outer check avoids locking after the first call, and
     * the inner check stops two racing threads from both constructing. Only the first caller's
     * application is kept; later arguments are ignored.
     */
    public static PurchaseRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (PurchaseRepository.class) {
                if (sInstance == null) {
                    sInstance = new PurchaseRepository(application);
                }
            }
        }
        return sInstance;
    }

    public PurchaseRepository(Application application) {
        this.application = application;
    }

    /**
     * Loads the cart rows matching deskCode, billTypeTag and category, then hands the list to
     * onGetAllGoodsCartSuccess on the main thread. Only a successful result reaches the listener.
     */
    public void getAllGoodsCart(String deskCode, String billTypeTag, String category, final OnPurchaseListener onPurchaseListener) {
        AppDataHelper.getInstance()
                .getGoodsCart(deskCode, billTypeTag, category)
                .subscribeOn(Schedulers.io()) //在子线程进行查询
                .unsubscribeOn(Schedulers.io()) //在子线程进行解除订阅
                .observeOn(AndroidSchedulers.mainThread()) //观察者切换到主线程
                .subscribe(new MaybeObserver<List<GoodsInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // With no listener there is nobody to notify, so the subscription is
                        // dropped at once. This keeps onSuccess, which would dereference the null
                        // listener, from being reached.
                        if (onPurchaseListener == null){
                            d.dispose();
                        }
                    }

                    @Override
                    public void onSuccess(List<GoodsInfo> list) {
                        AppLog.debug(TAG, "onSuccess");
                        onPurchaseListener.onGetAllGoodsCartSuccess(list);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Inserts one cart row off the main thread. The Long emitted by AppDataHelper.insertGoodsCart
     * comes back together with the same goodsInfo, so the caller can link the result to the item
     * it sent.
     */
    public void insertGoodsCart(GoodsInfo goodsInfo, final OnPurchaseListener listener) {
        AppLog.debug(TAG, "insertGoodsCart");
        AppDataHelper.getInstance()
                .insertGoodsCart(goodsInfo)
                .subscribeOn(Schedulers.io()) //在子线程进行查询
                .unsubscribeOn(Schedulers.io()) //在子线程进行解除订阅
                .observeOn(AndroidSchedulers.mainThread()) // 观察者切换到主线程
                .subscribe(new MaybeObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (listener == null){
                            d.dispose();
                        }
                    }

                    @Override
                    public void onSuccess(Long row) {
                        // The anonymous observer can capture goodsInfo because Java treats a
                        // parameter that is never reassigned as effectively final.
                        listener.onInsertGoodsCartSuccess(row, goodsInfo);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs the same AppDataHelper.deleteGoodsCart as deleteGoodsCart but reports through
     * onClearGoodsCartSuccess, so one listener can tell the two calls apart; failures are only
     * logged.
     */
    public void clearGoodsCart(List<Integer> ids, final OnPurchaseListener listener) {
        AppLog.debug(TAG, "clearGoodsCart");
        AppDataHelper.getInstance()
                .deleteGoodsCart(ids)
                .subscribeOn(Schedulers.io()) //在子线程进行查询
                .unsubscribeOn(Schedulers.io()) //在子线程进行解除订阅
                .observeOn(AndroidSchedulers.mainThread()) // 观察者切换到主线程
                .subscribe(new MaybeObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (listener == null){
                            d.dispose();
                        }
                    }

                    @Override
                    public void onSuccess(Integer deleteRows) {
                        listener.onClearGoodsCartSuccess(deleteRows);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.error(TAG, "clearGoodsCart error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes the rows with the given ids and reports, on the main thread, either the Integer
     * count from AppDataHelper or the error message. ids.size() is logged before anything is
     * scheduled, so a null list throws on the caller's thread instead of reaching onError.
     */
    public void deleteGoodsCart(List<Integer> ids, final OnPurchaseListener listener) {
        AppLog.debug(TAG, "deleteGoodsCart size = " + ids.size());
        AppDataHelper.getInstance()
                .deleteGoodsCart(ids)
                .subscribeOn(Schedulers.io()) //在子线程进行查询
                .unsubscribeOn(Schedulers.io()) //在子线程进行解除订阅
                .observeOn(AndroidSchedulers.mainThread()) // 观察者切换到主线程
                .subscribe(new MaybeObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (listener == null){
                            d.dispose();
                        }
                    }

                    @Override
                    public void onSuccess(Integer deleteRows) {
                        AppLog.debug(TAG, "deleteGoodsCart success rows = " + deleteRows);
                        listener.onDeleteGoodsCartSuccess(deleteRows);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.error(TAG, "deleteGoodsCart error = " + e.getMessage());
                        // Unlike in clearGoodsCart, a failure here reaches the listener;
                        // e.getMessage() can be null for an exception built without a message.
                        listener.onDeleteGoodsCartError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Puts the search text into HttpOptions as its single data parameter and returns the request
     * built by RetrofitManager. No scheduler is applied here, so the caller chooses threads and
     * subscribes.
     */
    public Observable<List<StockOrderInfo>> loadStockOrderList(String search) {
        HttpOptions options = new HttpOptions();
        options.addParams("data", search);
        return RetrofitManager.getInstance().loadStockOrderList(options.build());
    }

    /**
     * The cart methods above deliver these callbacks on the main thread because of their observeOn
     * step.
     */
    public interface OnPurchaseListener {
        void onDeleteGoodsCartSuccess(Integer number);
        void onDeleteGoodsCartError(String msg);
        void onGetAllGoodsCartSuccess(List<GoodsInfo> goodsInfos);
        void onInsertGoodsCartSuccess(Long number, GoodsInfo goodsInfo);
        void onClearGoodsCartSuccess(Integer number);
        void onTipMsg(String msg);
    }
}
