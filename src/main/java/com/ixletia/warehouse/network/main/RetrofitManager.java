/*
 * Lazily created singleton that wraps SystemService so callers get decoded data on the Android
 * main thread. Each public method passes the matching raw Observable to executeService. That
 * method maps the Result envelope through ServerResultFunc and routes every error through
 * HttpResultFunc into ExceptionEngine. The two URL-only methods go through executeDefaultService
 * and yield the body text instead. changeBaseUrl swaps the shared SystemService, so calls made
 * afterwards use a service built after the change.
 */
package com.ixletia.warehouse.network.main;

import android.util.Log;

import com.ixletia.warehouse.data.bean.BmdqkcInfo;
import com.ixletia.warehouse.data.bean.CgjgBothInfo;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.GoodsAndCateInfo;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.InventoryCheckInfo;
import com.ixletia.warehouse.data.bean.InventoryGoodsInfo;
import com.ixletia.warehouse.data.bean.InventoryInfo;
import com.ixletia.warehouse.data.bean.InventoryOrderInfo;
import com.ixletia.warehouse.data.bean.MainInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.OrderKeyInfo;
import com.ixletia.warehouse.data.bean.ProduceDateInfo;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.ServerTime;
import com.ixletia.warehouse.data.bean.StockGoodsInfo;
import com.ixletia.warehouse.data.bean.StockLxrInfo;
import com.ixletia.warehouse.data.bean.StockOrderDetailInfo;
import com.ixletia.warehouse.data.bean.StockOrderEditGoodBaseInfo;
import com.ixletia.warehouse.data.bean.StockOrderImportInfo;
import com.ixletia.warehouse.data.bean.StockOrderInfo;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.bean.StockStoreCsInfo;
import com.ixletia.warehouse.data.bean.SupplierInfo;
import com.ixletia.warehouse.data.bean.UnNameInfo;
import com.ixletia.warehouse.data.bean.UserInfo;
import com.ixletia.warehouse.data.bean.YjsjInfo;
import com.ixletia.warehouse.network.api.SystemService;
import com.ixletia.warehouse.network.exception.ExceptionEngine;
import com.ixletia.warehouse.network.exception.ServerException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Url;

/**
 * Description: 统一管理Retrofit
 */

public class RetrofitManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile RetrofitManager sRetrofitManager;

    /**
     * Replaced by changeBaseUrl; Observables already returned keep the service they were created
     * from.
     */
    private SystemService systemService;


    private RetrofitManager() {
        systemService =
                ServiceCreator.createServiceFrom(SystemService.class);
    }

    /**
     * The unsynchronized first check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static RetrofitManager getInstance() {

        if (sRetrofitManager == null) {
            synchronized (RetrofitManager.class) {
                if (sRetrofitManager == null) {
                    sRetrofitManager = new RetrofitManager();
                }
            }
        }
        return sRetrofitManager;
    }

    /**
     * 改变域名地址
     */
    public void changeBaseUrl(String url) {
        // The service is rebuilt only after ServiceCreator has been given the new URL, so the new
        // proxy is created after the change.
        ServiceCreator.changeApiBaseUrl(url);
        systemService = ServiceCreator.createServiceFrom(SystemService.class);
    }

    /**
     * map comes before onErrorResumeNext so that a ServerException thrown by ServerResultFunc is
     * also converted into an ApiException. Requests run on the io pool and results arrive on the
     * main thread. Example: status 1 with data [a, b] emits [a, b]; status 0 with message m ends
     * in an ApiException with code 0 and message m.
     */
    private <T> Observable<T> executeService(Observable<Result<T>> observable) {
        return observable
                .map(new ServerResultFunc<T>())
                .onErrorResumeNext(new HttpResultFunc<T>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No status check is made here: any successful HTTP reply is emitted as its full text, and
     * only failures of the request or of reading the body become ApiException.
     */
    private Observable<String> executeDefaultService(Observable<ResponseBody> observable) {
        return observable.map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                // string() reads the whole body into memory and can be called only once per body,
                // so the text is kept in result for both logging and emission.
                String result = responseBody.string();
                Log.d("responseBody = ", result);
                return result;
            }
        }).onErrorResumeNext(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both URL-only calls pass the caller's URL straight to Retrofit and emit the raw response
     * text.
     */
    public Observable<String> getNoUrlRequest(@Url String url) {
        return executeDefaultService(systemService.getNoUrlRequest(url));
    }

    public Observable<String> postNoUrlRequest(@Url String url) {
        return executeDefaultService(systemService.postNoUrlRequest(url));
    }

    /**
     * T is Result here, so when the reply has no data the subscriber receives the status, message
     * and rows affected that ServerResultFunc copies.
     */
    public Observable<Result> execute(@Body RequestBody body) {
        return executeService(systemService.execute(body));
    }

    /**
     * From here on, each method is a one-line delegation: it hands the SystemService Observable to
     * executeService and differs only in the data type emitted.
     */
    public Observable<List<UnNameInfo>> getUnNameInfo(@Body RequestBody body) {
        return executeService(systemService.getUnNameInfo(body));
    }

    /**
     * Takes a URL rather than a body, yet still goes through executeService, so a status other
     * than 1 becomes an error.
     */
    public Observable<List<ServerTime>> settingConfig(@Url String url) {
        return executeService(systemService.settingConfig(url));
    }

    public Observable<List<UserInfo>> isMobileExist(@Body RequestBody body) {
        return executeService(systemService.isMobileExist(body));
    }

    public Observable<List<UserInfo>> login(@Body RequestBody body) {
        return executeService(systemService.login(body));
    }

    public Observable<List<DepartModel>> loadDepartment(@Body RequestBody body) {
        return executeService(systemService.loadDepartment(body));
    }

    public Observable<GoodsAndCateInfo> loadGoodsAndCate(@Body RequestBody body) {
        return executeService(systemService.loadGoodsAndCate(body));
    }

    public Observable<List<GoodsInfo>> loadGoodsList(@Body RequestBody body) {
        return executeService(systemService.loadGoodsList(body));
    }

    public Observable<List<StockShopInfo>> getStockCode(@Body RequestBody body) {
        return executeService(systemService.getStockCode(body));
    }

    public Observable<List<OrderInfo>> loadOrderList(@Body RequestBody body) {
        return executeService(systemService.loadOrderList(body));
    }

    public Observable<List<OrderInfo>> loadOrderDetail(@Body RequestBody body) {
        return executeService(systemService.loadOrderDetail(body));
    }

    public Observable<List<GoodsInfo>> loadOrderGoodsDetailList(@Body RequestBody body) {
        return executeService(systemService.loadOrderGoodsDetailList(body));
    }

    public Observable<OrderKeyInfo> getOrderKeyInfo(@Body RequestBody body) {
        return executeService(systemService.getOrderKeyInfo(body));
    }

    public Observable<List<StockStoreCsInfo>> getStockStoreCS(@Body RequestBody body) {
        return executeService(systemService.getStockStoreCS(body));
    }

    public Observable<List<UnNameInfo>> auditedDeliveryOrder(@Body RequestBody body) {
        return executeService(systemService.auditedDeliveryOrder(body));
    }

    public Observable<List<SupplierInfo>> loadSupplier(@Body RequestBody body) {
        return executeService(systemService.loadSupplier(body));
    }

    public Observable<List<StockGoodsInfo>> loadStockGoodsOrderList(@Body RequestBody body) {
        return executeService(systemService.loadStockGoodsOrderList(body));
    }

    public Observable<List<StockGoodsInfo>> getStockGoodsBase(@Body RequestBody body) {
        return executeService(systemService.getStockGoodsBase(body));
    }

    public Observable<List<GoodsInfo>> loadStockGoodsDetailList(@Body RequestBody body) {
        return executeService(systemService.loadStockGoodsDetailList(body));
    }

    public Observable<List<InventoryInfo>> getGoodsInventory(@Body RequestBody body) {
        return executeService(systemService.getGoodsInventory(body));
    }

    /**
     * Single-object data such as CgjgBothInfo is emitted as is; list methods emit the list the
     * server sent, which may be empty.
     */
    public Observable<CgjgBothInfo> getCgjg(@Body RequestBody body) {
        return executeService(systemService.getCgjg(body));
    }

    public Observable<MainInfo> getMainInfo(@Body RequestBody body) {
        return executeService(systemService.getMainInfo(body));
    }

    public Observable<List<InventoryOrderInfo>> loadInventoryOrderList(@Body RequestBody body) {
        return executeService(systemService.loadInventoryOrderList(body));
    }

    public Observable<List<InventoryOrderInfo>> getInventoryGoodsBase(@Body RequestBody body) {
        return executeService(systemService.getInventoryGoodsBase(body));
    }

    public Observable<List<InventoryGoodsInfo>> loadInventoryGoodsDetailList(@Body RequestBody body) {
        return executeService(systemService.loadInventoryGoodsDetailList(body));
    }

    public Observable<InventoryCheckInfo> getInventoryGoodsCheck(@Body RequestBody body) {
        return executeService(systemService.getInventoryGoodsCheck(body));
    }

    public Observable<List<BmdqkcInfo>> getInventoryGoods(@Body RequestBody body) {
        return executeService(systemService.getInventoryGoods(body));
    }

    public Observable<List<GoodsInfo>> checkYcldygx(@Body RequestBody body) {
        return executeService(systemService.checkYcldygx(body));
    }

    public Observable<List<ProduceDateInfo>> getDeliveryGoodsProduceDate(@Body RequestBody body) {
        return executeService(systemService.getDeliveryGoodsProduceDate(body));
    }

    public Observable<List<YjsjInfo>> checkYjzd(@Body RequestBody body) {
        return executeService(systemService.checkYjzd(body));
    }

    public Observable<List<StockOrderInfo>> loadStockOrderList(@Body RequestBody body) {
        return executeService(systemService.loadStockOrderList(body));
    }

    public Observable<StockOrderDetailInfo> loadStockOrderDetail(@Body RequestBody body) {
        return executeService(systemService.loadStockOrderDetail(body));
    }

    public Observable<StockOrderEditGoodBaseInfo> loadStockOrderGoodBaseInfo(@Body RequestBody body) {
        return executeService(systemService.loadStockOrderGoodBaseInfo(body));
    }

    public Observable<List<StockLxrInfo>> getStockLxr(@Body RequestBody body) {
        return executeService(systemService.getStockLxr(body));
    }

    /**
     * A new endpoint needs both a SystemService declaration and a method here that calls
     * executeService; without one, it misses the status check and the thread switching.
     */
    public Observable<List<StockOrderImportInfo>> loadStockOrderImport(@Body RequestBody body) {
        return executeService(systemService.loadStockOrderImport(body));
    }

    /**
     * 将异常统一转换为 ApiException
     */
    private class HttpResultFunc<T> implements Function<Throwable, Observable<T>> {
        /**
         * Replaces the failed stream with one that errors with the converted ApiException, so
         * subscribers handle a single exception type.
         */
        @Override
        public Observable<T> apply(Throwable throwable) throws Exception {
            return Observable.error(ExceptionEngine.handleException(throwable));
        }
    }


    /**
     * 预处理数据
     */
    private class ServerResultFunc<T> implements Function<Result<T>, T> {
        @Override
        public T apply(Result<T> result) throws Exception {
            // Only status 1 counts as success; any other value, e.g. 0 or -1, is thrown as
            // ServerException carrying the status and message, which HttpResultFunc later
            // converts.
            if (result.getStatus() != 1) {
                throw new ServerException(result.getStatus(), result.getMessage());
            }
            // A successful reply without data is turned into a fresh Result holding the status,
            // message and rows affected; the unchecked cast to T matches execute, whose T is
            // Result.
            if (result.getData() == null) {
                Result newResult = new Result();
                newResult.setStatus(result.getStatus());
                newResult.setMessage(result.getMessage());
                newResult.setRows_affected(result.getRows_affected());
                return (T) newResult;
            }
            // Otherwise only the data is emitted, and the envelope's status and message are
            // dropped.
            return result.getData();
        }
    }


}
