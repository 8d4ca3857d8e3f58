/*
 * Backs order list screens. It supplies the three tab labels locally through a listener callback.
 * It fetches store orders, operations stock orders, count orders and order goods lines through
 * RetrofitManager. Remote methods wrap the caller's string as the single "data" parameter and
 * return the Observable as given. The instance is a lazily created singleton.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.InventoryOrderInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.StockGoodsInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * StoreAskGoodsOrder 模块-Respository
 */
public class OrderRepository {
    private static final String TAG = "OrderRepository";

    /**
     * The first caller's Application is kept; the check inside the lock prevents a second instance
     * when threads race.
     */
    public static OrderRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (OrderRepository.class) {
                if (sInstance == null) {
                    sInstance = new OrderRepository(application);
                }
            }
        }
        return sInstance;
    }

    private static volatile OrderRepository sInstance;
    private final Application application;

    public OrderRepository(Application application) {
        this.application = application;
    }

    public interface OnStoreAskGoodsOrderListener {
        //Tab
        void onGetTabSuccess(String[] tabLst);
    }

    public void getTabData(OnStoreAskGoodsOrderListener listener) {
        // With a null listener nothing happens; otherwise the labels are delivered synchronously
        // on the calling thread.
        if (listener != null) {
            listener.onGetTabSuccess(crateTabData());
        }
    }

    private String[] crateTabData() {
        // Builds a new array on each call, in fixed order: all, unreviewed, reviewed. Index 0 is
        // therefore the "all" tab, and a receiver may modify the array freely.
        return new String[] {"全部", "未审核", "已审核"};
    }

    /**
     * 加载订单列表-post
     * @param data
     * @return
     */
    public Observable<List<OrderInfo>> loadOrderList(String data){
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadOrderList(options.build());
    }

    /**
     * 加载营运要货订单列表-post
     * @param data
     * @return
     */
    public Observable<List<StockGoodsInfo>> loadSotckGoodsOrderList(String data){
        HttpOptions options = new HttpOptions();
        // Returns StockGoodsInfo entries, the type OrderDetailRepository.getStockGoodsBase also
        // yields.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadStockGoodsOrderList(options.build());
    }

    /**
     * 盘点商品单列表
     * @param data
     * @return
     */
    public Observable<List<InventoryOrderInfo>> loadInventoryOrderList(String data){
        HttpOptions options = new HttpOptions();
        // Count orders use InventoryOrderInfo, as OrderDetailRepository.getInventoryGoodsBase
        // does.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadInventoryOrderList(options.build());
    }

    /**
     * 订单明细数据-post
     * @param data
     * @return
     */
    public Observable<List<GoodsInfo>> loadOrderGoodsDetailList(String data){
        HttpOptions options = new HttpOptions();
        // Duplicates OrderDetailRepository.loadOrderGoodsDetailList and calls the same
        // RetrofitManager method.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadOrderGoodsDetailList(options.build());
    }

}
