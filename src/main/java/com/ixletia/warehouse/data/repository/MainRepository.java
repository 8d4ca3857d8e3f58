/*
 * Supplies the main screen with two kinds of data. Bottom-menu entries are built locally from
 * string and drawable resources. Main-page and stock department info are fetched remotely through
 * RetrofitManager. Menus are delivered synchronously through OnMainListener callbacks rather than
 * Observables, and resolving their labels needs the Application kept at construction. Remote calls
 * wrap the caller's string as the "data" parameter. One instance is created lazily and shared.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.BottomMenuInfo;
import com.ixletia.warehouse.data.bean.MainInfo;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Main 模块-Repository
 */
public class MainRepository {
    private static final String TAG = "MainRepository";

    /**
     * The cached instance keeps the first Application, so menu labels are always resolved from
     * that Application's resources.
     */
    public static MainRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (MainRepository.class) {
                if (sInstance == null) {
                    sInstance = new MainRepository(application);
                }
            }
        }
        return sInstance;
    }

    private static volatile MainRepository sInstance;
    private final Application application;

    public Observable<List<StockShopInfo>> getStockCode(String data) {
        HttpOptions options = new HttpOptions();
        // Same stock department call as in LoginRepository and DepartRepository.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getStockCode(options.build());
    }


    public MainRepository(Application application) {
        this.application = application;
    }

    /**
     * Each callback receives a freshly built ArrayList, so a receiver may keep or change it
     * without affecting later calls.
     */
    public interface OnMainListener {
        //加载采购菜单
        void onGetPurchaseMenuListSuccess(List<BottomMenuInfo> menuInfoList);
        //加载营促菜单
        void onGetDeliveryMenuListSuccess(List<BottomMenuInfo> menuInfoList);
        //加载盘点菜单
        void onGetInventoryMenuListSuccess(List<BottomMenuInfo> menuInfoList);
        //加载设置菜单
        void onGetSettingMenuListSuccess(List<BottomMenuInfo> menuInfoList);
    }

    /**
     * Entry order is display order. All entries share one icon and differ only by label.
     */
    private List<BottomMenuInfo> createPurchaseMenuList(){
        List<BottomMenuInfo> menuList = new ArrayList<>();
        // Labels are read through application.getResources() each time the list is built, so they
        // reflect the resources in effect at that moment.
        menuList.add(new BottomMenuInfo(R.drawable.goods_purchase, application.getResources().getString(R.string.shore_ask)));
        menuList.add(new BottomMenuInfo(R.drawable.goods_purchase, application.getResources().getString(R.string.stock_order)));
        menuList.add(new BottomMenuInfo(R.drawable.goods_purchase, application.getResources().getString(R.string.purchase_warehousing)));
        return menuList;
    }

    private List<BottomMenuInfo> createDeliveryMenuList(){
        // A single entry whose icon and label both come from the store_delivery resources.
        List<BottomMenuInfo> menuList = new ArrayList<>();
        menuList.add(new BottomMenuInfo(R.drawable.store_delivery, application.getResources().getString(R.string.store_delivery)));
        return menuList;
    }

    private List<BottomMenuInfo> createInventoryMenuList(){
        // One entry; its icon and label share the inventory_dan resource name.
        List<BottomMenuInfo> menuList = new ArrayList<>();
        menuList.add(new BottomMenuInfo(R.drawable.inventory_dan, application.getResources().getString(R.string.inventory_dan)));
        return menuList;
    }

    /**
     * Three entries, password change, base parameters, then logout, in that order.
     */
    private List<BottomMenuInfo> createSettingMenuList(){
        List<BottomMenuInfo> menuList = new ArrayList<>();
        // The first two entries reuse the update_pwd icon; only logout has its own.
        menuList.add(new BottomMenuInfo(R.drawable.update_pwd, application.getResources().getString(R.string.update_pwd)));
        menuList.add(new BottomMenuInfo(R.drawable.update_pwd, application.getResources().getString(R.string.base_params_setting)));
        menuList.add(new BottomMenuInfo(R.drawable.logout, application.getResources().getString(R.string.logout)));
        return menuList;
    }

    public void loadMenuByLoginUser(OnMainListener listener) {
        // A null listener makes this a no-op and builds no menus. Otherwise the purchase menu is
        // delivered first and then the settings menu, both on the caller's thread.
        if (listener != null) {
            listener.onGetPurchaseMenuListSuccess(createPurchaseMenuList());
            listener.onGetSettingMenuListSuccess(createSettingMenuList());
        }
    }


    public Observable<MainInfo> getMainInfo(String data) {
        HttpOptions options = new HttpOptions();
        // Returns a single MainInfo rather than a list, unlike most remote calls in these
        // repositories.
        options.addParams("data", data);
        return RetrofitManager.getInstance().getMainInfo(options.build());
    }

}
