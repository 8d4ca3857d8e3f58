/*
 * Groups the remote calls behind order detail screens: order detail and goods lines, document
 * parameters, units and contacts, auditing, operations stock goods and stock levels, count-order
 * goods and detail, the whitelist, per-item scan and warning checks, and operations order detail,
 * single-item supplement and import. Every method follows one pattern. A fresh HttpOptions
 * receives the caller's string under "data" and is built, then passed to a RetrofitManager method
 * whose Observable is returned untouched. No request state is held beyond the cached singleton and
 * the Application.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.bean.InventoryCheckInfo;
import com.ixletia.warehouse.data.bean.InventoryGoodsInfo;
import com.ixletia.warehouse.data.bean.InventoryInfo;
import com.ixletia.warehouse.data.bean.InventoryOrderInfo;
import com.ixletia.warehouse.data.bean.OrderInfo;
import com.ixletia.warehouse.data.bean.OrderKeyInfo;
import com.ixletia.warehouse.data.bean.StockGoodsInfo;
import com.ixletia.warehouse.data.bean.StockLxrInfo;
import com.ixletia.warehouse.data.bean.StockOrderDetailInfo;
import com.ixletia.warehouse.data.bean.StockOrderEditGoodBaseInfo;
import com.ixletia.warehouse.data.bean.StockOrderImportInfo;
import com.ixletia.warehouse.data.bean.StockStoreCsInfo;
import com.ixletia.warehouse.data.bean.UnNameInfo;
import com.ixletia.warehouse.data.bean.YjsjInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * Order 模块-Repository
 */
public class OrderDetailRepository {
    private static final String TAG = "OrderDetailRepository";

    /**
     * Lazily builds the one shared instance with double-checked locking; the Application passed on
     * later calls is ignored.
     */
    public static OrderDetailRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (OrderDetailRepository.class) {
                if (sInstance == null) {
                    sInstance = new OrderDetailRepository(application);
                }
            }
        }
        return sInstance;
    }

    private static volatile OrderDetailRepository sInstance;
    private final Application application;

    public OrderDetailRepository(Application application) {
        this.application = application;
    }

    /***
     * 订单详情-post
     * @param data
     * @return
     */
    public Observable<List<OrderInfo>> loadOrderDetail(String data){
        HttpOptions options = new HttpOptions();
        // The result type is a list of OrderInfo, so even one order's detail arrives as a list.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadOrderDetail(options.build());
    }

    /**
     * 订单明细数据-post
     * @param data
     * @return
     */
    public Observable<List<GoodsInfo>> loadOrderGoodsDetailList(String data){
        HttpOptions options = new HttpOptions();
        // Same endpoint as OrderRepository.loadOrderGoodsDetailList, with identical wrapping of
        // data.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadOrderGoodsDetailList(options.build());
    }

    /***
     * 获取订单单据参数-post
     * @param data
     * @return
     */
    public Observable<OrderKeyInfo> getOrderKeyInfo(String data){
        HttpOptions options = new HttpOptions();
        // Yields one OrderKeyInfo object rather than a list.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getOrderKeyInfo(options.build());
    }

    /**
     * 加载营促单位列表
     * @param data
     * @return
     */
    public Observable<List<StockStoreCsInfo>> getStockStoreCS(String data){
        HttpOptions options = new HttpOptions();
        // Wrapped like every other call here; the units come back as a list of StockStoreCsInfo.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getStockStoreCS(options.build());
    }

    /**
     * 审核要货单-post
     * @param data
     * @return
     */
    public Observable<List<UnNameInfo>> auditedOrder(String data){
        HttpOptions options = new HttpOptions();
        // Delegates to auditedDeliveryOrder. The outcome is a list of UnNameInfo, the same type
        // CommonRepository.getUnNameInfo returns.
        options.addParams("data", data);
        return RetrofitManager.getInstance().auditedDeliveryOrder(options.build());
    }

    /**
     * 加载营运要货商品列表-post
     * @param data
     * @return
     */
    public Observable<List<StockGoodsInfo>> getStockGoodsBase(String data){
        HttpOptions options = new HttpOptions();
        // Operations stock goods arrive as StockGoodsInfo, the same type that
        // OrderRepository.loadSotckGoodsOrderList lists.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getStockGoodsBase(options.build());
    }

    /**
     * 营运要货详情-post
     * @param data
     * @return
     */
    public Observable<List<GoodsInfo>> loadStockGoodsDetailList(String data){
        HttpOptions options = new HttpOptions();
        // Goods lines for an operations order reuse GoodsInfo, the type also used for order goods
        // lines above.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadStockGoodsDetailList(options.build());
    }

    /**
     * 营运要货获取商品存量-post
     * @param data
     * @return
     */
    public Observable<List<InventoryInfo>> getGoodsInventory(String data){
        HttpOptions options = new HttpOptions();
        // Stock levels come back as InventoryInfo entries, a type separate from the count-order
        // types below.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getGoodsInventory(options.build());
    }

    /**
     * 加载盘点商品列表
     * @param data
     * @return
     */
    public Observable<List<InventoryOrderInfo>> getInventoryGoodsBase(String data){
        HttpOptions options = new HttpOptions();
        // Shares the InventoryOrderInfo type with OrderRepository.loadInventoryOrderList.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getInventoryGoodsBase(options.build());
    }

    /**
     * 盘点订单详情
     * @param data
     * @return
     */
    public Observable<List<InventoryGoodsInfo>> loadInventoryGoodsDetailList(String data){
        HttpOptions options = new HttpOptions();
        // Count-order lines use InventoryGoodsInfo rather than GoodsInfo.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadInventoryGoodsDetailList(options.build());
    }

    /**
     * 盘单白名单管理
     * @param data
     * @return
     */
    public Observable<InventoryCheckInfo> getInventoryGoodsCheck(String data){
        HttpOptions options = new HttpOptions();
        // Returns a single InventoryCheckInfo object, not a list.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getInventoryGoodsCheck(options.build());
    }

    /**
     * 验证盘点单是否需要逐笔扫码
     * @param data
     * @return
     */
    public Observable<List<GoodsInfo>> checkYcldygx(String data){
        HttpOptions options = new HttpOptions();
        // The answer is a list of GoodsInfo, not a boolean flag, so callers must read its contents
        // to tell whether per-item scanning applies.
        options.addParams("data", data);
        return RetrofitManager.getInstance().checkYcldygx(options.build());
    }

    /**
     * 查询盘单是否存在预警值
     * @param data
     * @return
     */
    public Observable<List<YjsjInfo>> checkYjzd(String data){
        HttpOptions options = new HttpOptions();
        // Warning values come back as a list of YjsjInfo entries.
        options.addParams("data", data);
        return RetrofitManager.getInstance().checkYjzd(options.build());
    }

    /**
     * 营业要货单-审核-详情-post
     * @param data
     * @return
     */
    public Observable<StockOrderDetailInfo> loadStockOrderDetail(String data){
        HttpOptions options = new HttpOptions();
        // One StockOrderDetailInfo object is returned for the whole order.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadStockOrderDetail(options.build());
    }

    /**
     *营业要货单-补录-单个商品信息获取-post
     * @param data
     * @return
     */
    public Observable<StockOrderEditGoodBaseInfo> loadStockOrderGoodBaseInfo(String data){
        HttpOptions options = new HttpOptions();
        // Returns one StockOrderEditGoodBaseInfo for a single goods item.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadStockOrderGoodBaseInfo(options.build());
    }

    /**
     * 根据单位名称获取营业要货-联系人列表-post
     * @param data
     * @return
     */
    public Observable<List<StockLxrInfo>> getStockLxr(String data){
        HttpOptions options = new HttpOptions();
        // Contacts come back as a list of StockLxrInfo; the unit name has to be carried inside the
        // data string.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getStockLxr(options.build());
    }

    /**
     * 营运要货导入-查询-post
     * @param data
     * @return
     */
    public Observable<List<StockOrderImportInfo>> loadStockOrderImport(String data){
        HttpOptions options = new HttpOptions();
        // Import query results arrive as StockOrderImportInfo entries; as with every method here,
        // this class adds no caching or mapping.
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadStockOrderImport(options.build());
    }
}
