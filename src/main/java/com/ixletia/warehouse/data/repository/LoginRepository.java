/*
 * Handles the remote calls of the login flow: a config lookup, a phone number check, code sending,
 * code or password login, stock department and distribution centre lookups, and a version check.
 * Most methods wrap the caller's string as the single "data" parameter of an HttpOptions.
 * settingConfig and sendMobileCode pass the string straight through, and checkVersion takes no
 * input. Each returns RetrofitManager's Observable unchanged.
 */
package com.ixletia.warehouse.data.repository;

import android.app.Application;

import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.ServerTime;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.bean.UserInfo;
import com.ixletia.warehouse.network.main.HttpOptions;
import com.ixletia.warehouse.network.main.RetrofitManager;

import io.reactivex.Observable;

import java.util.List;

//登录页面数据处理-Repository
public class LoginRepository {
    private static final String TAG = "LoginRepository";


    public LoginRepository(Application application) {
        this.application = application;
    }

    /**
     * The first call's application is the one kept; later calls get the cached instance whatever
     * they pass.
     */
    public static LoginRepository getInstance(Application application) {
        if (sInstance == null) {
            synchronized (LoginRepository.class) {
                if (sInstance == null) {
                    sInstance = new LoginRepository(application);
                }
            }
        }
        return sInstance;
    }

    private static volatile LoginRepository sInstance;
    private final Application application;

    public Observable<List<ServerTime>> settingConfig(String data) {
        // The raw string goes to RetrofitManager without an HttpOptions wrapper, unlike most calls
        // here.
        return RetrofitManager.getInstance().settingConfig(data);
    }

    /**
     * 手机号检测-post
     * @param data
     * @return
     */
    public Observable<List<UserInfo>> isMobileExist(String data){
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        return RetrofitManager.getInstance().isMobileExist(options.build());
    }

    /**
     * 验证码发送-post
     * @param data
     * @return
     */
    public Observable<String> sendMobileCode(String data){
        // Also unwrapped: the data string is handed as is to postNoUrlRequest, and the reply comes
        // back as a String.
        return RetrofitManager.getInstance().postNoUrlRequest(data);
    }

    /**
     * 验证码登录-post
     * @param data
     * @return
     */
    public Observable<List<UserInfo>> mobileLogin(String data){
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        // The same login call backs accountLogin below.
        return RetrofitManager.getInstance().login(options.build());
    }

    /**
     * 账号密码-login接口
     * @param data
     * @return
     */
    public Observable<List<UserInfo>> accountLogin(String data){
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        // Same login call and wrapping as mobileLogin; which kind of login happens depends only on
        // the content of data.
        return RetrofitManager.getInstance().login(options.build());
    }

    /**
     * 获取存货部门
     * @param data
     * @return
     */
    public Observable<List<StockShopInfo>> getStockCode(String data) {
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        return RetrofitManager.getInstance().getStockCode(options.build());
    }

    /***
     * 检测apk版本-get
     * @return
     */
    public Observable<String> checkVersion(){
        // Takes no input. The request target is a fixed address written into the call, and the
        // reply arrives as a String.
        return RetrofitManager.getInstance().getNoUrlRequest("http://updates.example:2233/androidauth/app/WareHouse.txt");
    }

    /**
     * 获取物送中心-post
     * @param data
     * @return
     */
    public Observable<List<DepartModel>> getPszx(String data){
        HttpOptions options = new HttpOptions();
        options.addParams("data", data);
        return RetrofitManager.getInstance().loadDepartment(options.build());
    }

}
