/*
 * Singleton that keeps login, server and store settings as key-value pairs through SpUtils, with
 * one save/get pair per setting. init stores the Context that every call hands to SpUtils, so it
 * must run before any save or get. Each getter supplies a default for a missing key and casts the
 * result to the setting's type.
 */
package com.ixletia.warehouse.data.database;

import android.content.Context;

import com.ixletia.warehouse.NetConstants;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.SpUtils;

public class SpDataManager {
    private static final String TAG = "SpDataManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SpDataManager instance = null;
    private Context context;

    public static SpDataManager getInstance() {
        if (instance == null) {
            synchronized (SpDataManager.class) {
                if (instance == null) {
                    instance = new SpDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        AppLog.debug(TAG, "init Context");
        // The context is kept for the life of the singleton; before init, every SpUtils call
        // receives null.
        this.context = context;
    }

    public void saveIsMobileLoginType(Boolean isMobileLoginType) {
        SpUtils.put(context, "login_type", isMobileLoginType);
    }

    public Boolean getIsMobileLoginType() {
        // The cast throws ClassCastException if SpUtils returns something other than a Boolean for
        // this key.
        return (Boolean) SpUtils.get(context, "login_type", false);
    }

    public void saveServerAddress(String serverAddress) {
        SpUtils.put(context, "server_address", serverAddress);
    }

    public String getServerAddress() {
        // Returns an empty string, not null, when no address was saved.
        return (String) SpUtils.get(context, "server_address", "");
    }

    public void saveServerPort(String serverPort) {
        SpUtils.put(context, "server_port", serverPort);
    }

    public String getServerPort() {
        // Falls back to port "8899" when none has been saved.
        return (String) SpUtils.get(context, "server_port", "8899");
    }


    public void saveCompanySno(String companySno) {
        SpUtils.put(context, "company_sno", companySno);
    }

    public String getCompanySno() {
        // Falls back to "server" when no company number has been saved.
        return (String) SpUtils.get(context, "company_sno", "server");
    }

    public void saveMobile(String mobile) {
        SpUtils.put(context, "mobile", mobile);
    }

    public String getMobile() {
        return (String) SpUtils.get(context, "mobile", "");
    }

    public void saveAccount(String account) {
        SpUtils.put(context, "account", account);
    }

    public String getAccount() {
        return (String) SpUtils.get(context, "account", "");
    }

    public void saveUserNo(String userNo) {
        SpUtils.put(context, "user_no", userNo);
    }

    public String getUserNo() {
        return (String) SpUtils.get(context, "user_no", "");
    }

    public void saveUserName(String userName) {
        SpUtils.put(context, "user_name", userName);
    }

    public String getUserName() {
        return (String) SpUtils.get(context, "user_name", "");
    }

    public void savePrivacy(boolean isFirstLogin) {
        // Stored under "privacy" despite the parameter name; getPrivacy reads the same key.
        SpUtils.put(context, "privacy", isFirstLogin);
    }

    public boolean getPrivacy() {
        // The cast unboxes to a primitive; with nothing saved, the false default is returned.
        return (boolean) SpUtils.get(context, "privacy", false);
    }

    public void saveStockShopCode(String stockShopCode) {
        SpUtils.put(context, "stock_shop_code", stockShopCode);
    }

    public String getStockShopCode() {
        return (String) SpUtils.get(context, "stock_shop_code", "");
    }

    public void saveBaseUrl(String baseUrl) {
        SpUtils.put(context, "key_base_url", baseUrl);
    }

    public String getBaseUrl() {
        // Without a saved value, NetConstants.BASE_URL is returned, so a saved URL overrides the
        // constant.
        return (String) SpUtils.get(context, "key_base_url", NetConstants.BASE_URL);
    }

    /**
     * 是否多门店
     */
    public void saveIsMultipleStores(boolean mIsMultipleStores) {
        SpUtils.put(context, "is_multiple_stores", mIsMultipleStores);
    }

    public boolean getIsMultipleStores() {
        // Defaults to single store when the flag was never saved.
        return (boolean) SpUtils.get(context, "is_multiple_stores", false);
    }

    public void saveIsOpenRate(boolean mIsOpenRate) {
        SpUtils.put(context, "is_open_rate", mIsOpenRate);
    }

    public boolean getIsOpenRate() {
        // Each flag getter below, like this one, returns false until its flag is saved.
        return (boolean) SpUtils.get(context, "is_open_rate", false);
    }

    public void saveIsNegativeInventory(boolean isNegativeInventory) {
        SpUtils.put(context, "is_negative_inventory", isNegativeInventory);
    }

    public boolean getIsNegativeInventory() {
        return (boolean) SpUtils.get(context, "is_negative_inventory", false);
    }

    public void saveIsShelfLife(boolean mIsShelfLife) {
        SpUtils.put(context, "is_shelf_life", mIsShelfLife);
    }

    public boolean getIsShelfLife() {
        // Shelf-life flag, false unless saved as true.
        return (boolean) SpUtils.get(context, "is_shelf_life", false);
    }

}
