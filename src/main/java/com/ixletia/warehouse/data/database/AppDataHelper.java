/*
 * Singleton facade over the app's Room database for the goods cart. init resolves the shared
 * AppDatabase, and each cart method forwards to its GoodsCartDao, returning the DAO's Maybe or
 * result unchanged.
 */
package com.ixletia.warehouse.data.database;

import android.content.Context;

import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.utils.AppLog;

import io.reactivex.Maybe;

import java.util.List;

public class AppDataHelper {
    private static final String TAG = "AppDataHelper";
    private static AppDataHelper sInstance;
    private AppDatabase mAppDatabase;

    public static AppDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (AppDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppDataHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        AppLog.debug(TAG, "init");
        // Must run before any cart method; until then mAppDatabase is null and every cart call
        // throws NullPointerException.
        mAppDatabase = AppDatabase.getInstance(context);
    }

    public Maybe<Long> insertGoodsCart(GoodsInfo goodsInfo) {
        return mAppDatabase.goodsCartDao().insertGoodsCart(goodsInfo);
    }

    public void updateGoodsCart(GoodsInfo goodsInfo) {
        mAppDatabase.goodsCartDao().updateGoodsCart(goodsInfo);
    }

    /**
     * Filter arguments go straight through, so how null or empty values filter is decided by the
     * DAO query.
     */
    public Maybe<List<GoodsInfo>> getGoodsCart(String keywords, String category, String dlbh) {
        return mAppDatabase.goodsCartDao().getAllGoodsCart(keywords, category, dlbh);
    }

    /**
     * The Maybe emits the count the DAO reports for the given ids.
     */
    public Maybe<Integer> deleteGoodsCart(List<Integer> ids) {
        return mAppDatabase.goodsCartDao().deleteGoodsCart(ids);
    }
}
