/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable. Most methods
 * POST a form body to the same relative path RestDB/opensql. On the client side they differ only
 * in the request body and the declared result type the reply is read into. Replies are wrapped in
 * Result, which RetrofitManager unwraps through executeService. The two URL-only methods instead
 * hand back the unconverted ResponseBody. A path-less @POST or @GET with a @Url parameter sends
 * the request to the URL the caller passes, resolved against the base URL when it is relative.
 */
package com.ixletia.warehouse.network.api;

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

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Description: 这里配置各个接口地址
 */

public interface SystemService {

    /**
     * 使用完整 URL 的请求
     */
    @POST
    Observable<okhttp3.ResponseBody> postNoUrlRequest(@Url String urlString);

    /**
     * GET counterpart of postNoUrlRequest: no body is sent and the reply stays unconverted, so
     * RetrofitManager reads it as plain text.
     */
    @GET
    Observable<okhttp3.ResponseBody> getNoUrlRequest(@Url String urlString);

    /**
     * The only endpoint on RestDB/execsql; its data is itself a Result, and when a reply carries
     * no data RetrofitManager substitutes a Result holding the outer status, message and rows
     * affected.
     */
    @POST("RestDB/execsql")
    Observable<Result<Result>> execute(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<UnNameInfo>>> getUnNameInfo(@Body RequestBody body);

    /**
     * Takes a URL instead of a form body, yet its reply is still a Result envelope that
     * executeService unwraps into a ServerTime list.
     */
    @POST
    Observable<Result<List<ServerTime>>> settingConfig(@Url String url);

    @POST("RestDB/opensql")
    Observable<Result<List<UserInfo>>> isMobileExist(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<UserInfo>>> login(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<DepartModel>>> loadDepartment(@Body RequestBody body);

    /**
     * Single-object replies: this one, getOrderKeyInfo, getCgjg, getMainInfo,
     * getInventoryGoodsCheck, loadStockOrderDetail and loadStockOrderGoodBaseInfo declare their
     * data as one object rather than a list.
     */
    @POST("RestDB/opensql")
    Observable<Result<GoodsAndCateInfo>> loadGoodsAndCate(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<GoodsInfo>>> loadGoodsList(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<StockShopInfo>>> getStockCode(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<OrderInfo>>> loadOrderList(@Body RequestBody body);

    /**
     * Declared with the same list type as loadOrderList, so a detail reply is read as a list of
     * OrderInfo too.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<OrderInfo>>> loadOrderDetail(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<GoodsInfo>>> loadOrderGoodsDetailList(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<OrderKeyInfo>> getOrderKeyInfo(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<StockStoreCsInfo>>> getStockStoreCS(@Body RequestBody body);

    /**
     * Although its name describes an action, it posts to opensql like the queries and reads the
     * reply as a list of UnNameInfo.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<UnNameInfo>>> auditedDeliveryOrder(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<SupplierInfo>>> loadSupplier(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<StockGoodsInfo>>> loadStockGoodsOrderList(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<StockGoodsInfo>>> getStockGoodsBase(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<GoodsInfo>>> loadStockGoodsDetailList(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<InventoryInfo>>> getGoodsInventory(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<CgjgBothInfo>> getCgjg(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<MainInfo>> getMainInfo(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<InventoryOrderInfo>>> loadInventoryOrderList(@Body RequestBody body);

    /**
     * Uses the same InventoryOrderInfo list type as loadInventoryOrderList, so both replies are
     * decoded into one bean class.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<InventoryOrderInfo>>> getInventoryGoodsBase(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<InventoryGoodsInfo>>> loadInventoryGoodsDetailList(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<InventoryCheckInfo>> getInventoryGoodsCheck(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<BmdqkcInfo>>> getInventoryGoods(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<GoodsInfo>>> checkYcldygx(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<ProduceDateInfo>>> getDeliveryGoodsProduceDate(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<YjsjInfo>>> checkYjzd(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<StockOrderInfo>>> loadStockOrderList(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<StockOrderDetailInfo>> loadStockOrderDetail(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<StockOrderEditGoodBaseInfo>> loadStockOrderGoodBaseInfo(@Body RequestBody body);

    @POST("RestDB/opensql")
    Observable<Result<List<StockLxrInfo>>> getStockLxr(@Body RequestBody body);

    /**
     * Like every body-taking method here, it expects a RequestBody; bodies built through
     * HttpOptions already carry db_name and version.
     */
    @POST("RestDB/opensql")
    Observable<Result<List<StockOrderImportInfo>>> loadStockOrderImport(@Body RequestBody body);
}
