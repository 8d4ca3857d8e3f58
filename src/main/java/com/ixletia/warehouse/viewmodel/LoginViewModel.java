/*
 * Runs the login screen: it loads saved server settings and login fields, checks input, builds SQL
 * text wrapped by JsonUtil.strToJson, sends it through the repositories and reports results
 * through the ViewState LiveData fields. Phone login has two rounds: isMobileExist,
 * sendMobileCode, onSendCodeSuccess and updateMobileCode store a code with an expiry time, and
 * later mobileLogin checks the code and that time. Account login checks account and password in
 * one query. Both success handlers save the user to SpDataManager and UserConstants, then load the
 * distribution-center list, and only its arrival sets isLoginSuccess. The fields mobile, account,
 * randomCheckCode and serverSettingInfo carry values from each request to its callback.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.bean.DepartModel;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.ServerSettingInfo;
import com.ixletia.warehouse.data.bean.ServerTime;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.bean.UpdateInfo;
import com.ixletia.warehouse.data.bean.UserInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.data.repository.CommonRepository;
import com.ixletia.warehouse.data.repository.LoginRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.main.RetrofitManager;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.ListUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;
import com.ixletia.warehouse.utils.StringUtil;
import com.google.gson.Gson;

import java.util.List;

import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

/**
 * 登录
 */
public class LoginViewModel extends AndroidViewModel {
    private static final String TAG = "LoginViewModel";
    private final LoginRepository loginRepository;
    private final CommonRepository mCommonRepository;
    /**
     * Read by the view state, server settings and config methods; the success handlers call
     * SpDataManager.getInstance() directly instead.
     */
    private final SpDataManager spDataManager;;
    /**
     * All UI-facing state; failure paths reach it only through tipMsg.
     */
    public final ViewState viewState = new ViewState();

    /**
     * Set by mobileLogin and sendMobileCode, then read by onSendCodeSuccess (as the target of the
     * code write) and by both login success handlers.
     */
    private String mobile;
    /**
     * Set only by accountLogin, but both login success handlers save it, so a phone login saves
     * whatever account this instance last held.
     */
    private String account;
    /**
     * Held from sendMobileCode until onSendCodeSuccess writes it to the database.
     */
    private int randomCheckCode;
    /**
     * setConfig assigns this before its probe answers, so after a failed probe this field can be
     * non-null while viewState.serverSettingInfo is still null; fromOtherApp tests this field, not
     * the LiveData.
     */
    private ServerSettingInfo serverSettingInfo;

    /**
     * Both repositories come from getInstance calls taking the Application.
     */
    public LoginViewModel(Application application) {
        super(application);
        loginRepository = LoginRepository.getInstance(application);
        mCommonRepository = CommonRepository.getInstance(application);
        spDataManager = SpDataManager.getInstance();
    }


    /**
     * Settings are loaded first because every login and lookup method refuses to run while
     * viewState.serverSettingInfo is null; the version check then runs asynchronously.
     */
    public void init() {
        getSettingInfo();
        resetViewState();
        checkVersion();
    }

    /**
     * Clears any old tip and refills the form fields and login type from saved preferences.
     */
    private void resetViewState() {
        viewState.tipMsgLiveData.setValue("");
        viewState.isCheckPrivacy.setValue(spDataManager.getPrivacy());
        viewState.mobile.setValue(spDataManager.getMobile());
        viewState.account.setValue(spDataManager.getAccount());
        viewState.isMobileLoginType.setValue(spDataManager.getIsMobileLoginType());
    }

    /**
     * Builds settings only when a saved address exists; port and company code are taken as stored,
     * even if empty.
     */
    private void getSettingInfo() {
        if (!TextUtils.isEmpty(spDataManager.getServerAddress())) {
            serverSettingInfo = new ServerSettingInfo(spDataManager.getServerAddress(), spDataManager.getServerPort(), spDataManager.getCompanySno());
            viewState.serverSettingInfo.setValue(serverSettingInfo);
        }
    }

    /**
     * Applies settings passed in from outside only when none are loaded and the address is
     * non-null; otherwise the call does nothing.
     */
    public void fromOtherApp(String address, String port, String sno) {
        //如果尚未设置过，需要全部设置一下，下次就走设置正常流程
        if (serverSettingInfo == null && StringUtil.isNotNull(address)) {
            spDataManager.saveServerAddress(address);
            spDataManager.saveServerPort(port);
            spDataManager.saveCompanySno(sno);
            serverSettingInfo = new ServerSettingInfo(address, port, sno);
            viewState.serverSettingInfo.setValue(serverSettingInfo);
            String baseUrl = "http://" + address + ":" + port + "/";
            RetrofitManager.getInstance().changeBaseUrl(baseUrl);
            spDataManager.saveBaseUrl(baseUrl);
        }
    }

    /**
     * Only updates the LiveData; the choice is saved to preferences after a successful login.
     */
    public void saveMobileLoginType(Boolean isMobileLoginType) {
        viewState.isMobileLoginType.setValue(isMobileLoginType);
    }

    /**
     * An unset login type counts as phone login.
     */
    public Boolean getMobileLoginType() {
        if (viewState.isMobileLoginType.getValue() == null){
            return true;
        } else {
            return viewState.isMobileLoginType.getValue();
        }

    }

    public void saveIsShowSettingConfigDialog(Boolean is) {
        viewState.isShowSettingConfigDialog.setValue(is);
    }

    /**
     * 手机登录
     * @param mobile 电话
     * @param code 验证码
     */
    public void mobileLogin(String mobile, String code) {
          // Checks run in order, mobile, code, then server settings; the first failure shows its
          // tip and nothing is sent.
          AppLog.debug(TAG, "mobileLogin");
          if (TextUtils.isEmpty(mobile)) {
              tipMsg(Helper.getStringRes(getApplication(), R.string.mobile_can_not_be_empty));
              return;
          }
          if (TextUtils.isEmpty(code)) {
              tipMsg(Helper.getStringRes(getApplication(), R.string.code_can_not_be_empty));
              return;
          }
          if (viewState.serverSettingInfo.getValue() == null) {
              tipMsg(Helper.getStringRes(getApplication(), R.string.please_config_server_address));
              return;
          }


          // The row matches only if DLBH equals the mobile and BY298 holds the code; lastDT turns
          // the stored BY299 seconds back into a date by adding 8*3600, undoing the subtraction in
          // updateMobileCode, while nowDT is the server's current time for the expiry check in
          // onMobileLoginSuccess.
          String sql = String.format("Select YHBH,SFTY,DLBH,YHMC,by35,by36,by49,by80,by82,by85,by89,by102,by103,by108,by109,by130,by131,by146,by162,by190,by191,by250,by251," +
                          "getdate() as nowDT,DATEADD(S,Cast(BY299 as int) + 8 * 3600,'1970-01-01 00:00:00') as lastDT from CZRYJBQK where DLBH ='%s' and BY298 = '%s' ",
                  escapeSql(mobile), escapeSql(code));
          String strJson = JsonUtil.strToJson(sql);
          // Kept so onMobileLoginSuccess can save it and set UserConstants.dlbh.
          this.mobile = mobile;

          // Hidden again either by tipMsg on any error or by onMobileLoginSuccess.
          viewState.isShowProgress.setValue(true);
          loginRepository.mobileLogin(strJson)
                  .subscribe(new SimpleObserver<List<UserInfo>>() {
                      @Override
                      protected void onError(ApiException e) {
                          super.onError(e);
                          tipMsg(e.getDisplayMessage());
                      }

                      @Override
                      public void onNext(List<UserInfo> infoList) {
                          super.onNext(infoList);
                          onMobileLoginSuccess(infoList);
                      }
                  });
    }


    /**
     * 账号密码登录
     * @param dlbh 账号
     * @param dlmm 密码
     */
    public void accountLogin(String dlbh, String dlmm) {
        // An empty password is allowed: isnull(a.dlmm,'') lets it match a user whose stored
        // password is null or empty, while a null dlmm is formatted as the text null.
        AppLog.debug(TAG, "accountLogin");
        if (TextUtils.isEmpty(dlbh)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.account_can_not_be_empty));
            return;
        }

        // With no server configured, one fixed account and password pair writes a preset address,
        // port and company code and switches the base URL; viewState.serverSettingInfo and the
        // field stay null, and the query is then sent. Any other pair stops with a tip.
        if (viewState.serverSettingInfo.getValue() == null) {
            if (StringUtil.returnNotNull(dlbh).equals("992") && StringUtil.returnNotNull(dlmm).equals("123")) {
                spDataManager.saveServerAddress("saas.server.example");
                spDataManager.saveServerPort("8899");
                spDataManager.saveCompanySno("zctest");
                RetrofitManager.getInstance().changeBaseUrl("http://saas.server.example:8899/");
                SpDataManager.getInstance().saveBaseUrl("http://saas.server.example:8899/");
            } else {
                tipMsg(Helper.getStringRes(getApplication(), R.string.please_config_server_address));
                return;
            }
        }

        // The two tables are listed with no join condition, so each sysparamset row is paired with
        // the user row and b.* adds its columns; only users whose SFTY is null or '0' match, and
        // the handler uses just the first row.
        String sql = String.format("select a.yhbh,a.yhmc,a.dlbh,a.dlmm,a.by35,a.by36,a.by49,a.by80,a.by82,a.by85,a.by89,a.by102,a.by103,a.by108,a.by109,a.by130,a.by131,a.by162,a.by146,a.by190,a.by191,a.by250,a.by251,b.* from CZRYJBQK a,sysparamset b where a.DLBH='%s' and isnull(a.dlmm,'')='%s' and isnull(a.SFTY,'0')='0'  ", escapeSql(dlbh), escapeSql(dlmm));
        String strJson = JsonUtil.strToJson(sql);
        // Kept for onAccountLoginSuccess, which saves it and sets UserConstants.dlbh.
        this.account = dlbh;
        viewState.isShowProgress.setValue(true);
        loginRepository.accountLogin(strJson)
                .subscribe(new SimpleObserver<List<UserInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<UserInfo> infoList) {
                        super.onNext(infoList);
                        onAccountLoginSuccess(infoList);
                    }
                });
    }



    /**
     * 电话是否存在
     * @param mobile 电话
     */
    public void isMobileExist(String mobile) {
        // First step of phone login; no progress indicator is shown for this lookup.
        AppLog.debug(TAG, "isMobileExist");
        if (TextUtils.isEmpty(mobile)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.mobile_can_not_be_empty));
            return;
        }
        if (viewState.serverSettingInfo.getValue() == null) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.please_config_server_address));
            return;
        }
        // Only active users match, where SFTY is null or '0'.
        String sql = String.format("select yhbh,dlbh,by285 from CZRYJBQK where DLBH ='%s' and isnull(SFTY,'0')='0';", escapeSql(mobile));
        String strJson = JsonUtil.strToJson(sql);

        loginRepository.isMobileExist(strJson)
                .subscribe(new SimpleObserver<List<UserInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<UserInfo> infoList) {
                        super.onNext(infoList);
                        onIsMobileExistSuccess(infoList);
                    }
                });
    }

    /**
     * 发送短信验证码
     * @param mobile 电话
     */
    private void sendMobileCode(String mobile) {
        // Reached only from onIsMobileExistSuccess, with the DLBH value of the matched user as the
        // mobile.
        AppLog.debug(TAG, "sendMobileCode");
        if (TextUtils.isEmpty(mobile)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.mobile_can_not_be_empty));
            return;
        }
        // Overwrites the mobile set by any earlier call so onSendCodeSuccess writes the code for
        // this number.
        this.mobile = mobile;
        // A new code is drawn on every send, so only the most recent code is written to the
        // database.
        randomCheckCode = Helper.getRandomCheckCode();
        String url = String.format("http://sms.server.example/php/api/code.php?mobile=%s&code=SMS_TEMPLATE_ID&code1=%s&username=test", mobile, randomCheckCode);

        // The SMS request returns plain text, which onSendCodeSuccess checks for "ok".
        loginRepository.sendMobileCode(url)
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        super.onNext(response);
                        onSendCodeSuccess(response);
                    }
                });
    }

    /**
     * 将验证码写入数据库
     */
    private void updateMobileCode(String dlbh, int code) {
        // BY299 stores the epoch seconds of now plus five minutes, minus 8*3600; mobileLogin adds
        // the 8*3600 back, so lastDT is five minutes after the send in server time. Example: a
        // code sent at 10:00 gives lastDT 10:05, and a login at 10:06 is refused as expired.
        AppLog.debug(TAG, "updateMobileCode");
        //写入验证码及过期时间
        String insertSql = String.format("update CZRYJBQK Set BY298 = '%s',BY299 = DATEDIFF(S,'1970-01-01 00:00:00',DATEADD(MI,5,getdate()))- 8*3600 where DLBH = '%s'", code, dlbh);
        String sql = JsonUtil.strToJson(insertSql);
        // Errors are shown as tips; a success is only logged by onUpdateCodeSuccess.
        mCommonRepository.execute(sql).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(Result resultBean) {
                super.onNext(resultBean);
                onUpdateCodeSuccess(resultBean);
            }
        });
    }



    /**
     * 配置参数
     *
     * @param serverAddress 服务器地址
     * @param serverPort 端口号
     * @param companySno 单位代码
     */
    public void setConfig(String serverAddress, String serverPort, String companySno) {
        // The address is required, while an empty port becomes "8899" and an empty company code
        // becomes "server" before the probe.
        if (TextUtils.isEmpty(serverAddress)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.server_address_tip));
            return;
        }
        if (TextUtils.isEmpty(serverPort)) {
            serverPort = "8899";
        }
        if (TextUtils.isEmpty(companySno)) {
            companySno = "server";
        }

        // A simple date query used as a probe; the company code is sent as db_name, so this checks
        // both the server and the database.
        String sql = JsonUtil.strToJson("select getdate() as dateTime");
        String url = String.format("http://%s:%s/RestDB/opensql?data=%s&db_name=%s&version=2", serverAddress, serverPort, sql, companySno);
        AppLog.debug(TAG, "url = " + url);
        viewState.isShowProgress.setValue(true);
        // Assigned before the request so onSettingConfigSuccess can save and publish it.
        serverSettingInfo = new ServerSettingInfo(serverAddress, serverPort, companySno);

        loginRepository.settingConfig(url)
                .subscribe(new SimpleObserver<List<ServerTime>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ServerTime> resultBeans) {
                        // Any parsed response counts as success; the returned times are not read.
                        super.onNext(resultBeans);
                        onSettingConfigSuccess();
                    }
                });
    }

    /**
     * 根据登陆用户获取门店Code
     */
    private void getStockCode(String dlbh) {
        // Selects the shops of departments where the login user has a YHBMQXSZ row with SFJM='1',
        // renaming the BY2, BY3, BMBH and BMMC columns to the StockShopInfo fields.
        AppLog.debug(TAG, "getStockCode yhbh =" + dlbh);
        String sql = String.format("SELECT BY2 as pcbmbh,BY3 as pcbmmc,BMBH as prbmbh,BMMC as prbmmc FROM MDDHCSSZ where BMBH in (select BMBH from YHBMQXSZ where YHBH in(select yhbh from CZRYJBQK where dlbh='%s') and SFJM='1')", dlbh);
        String strJson = JsonUtil.strToJson(sql);
        loginRepository.getStockCode(strJson)
                .subscribe(new SimpleObserver<List<StockShopInfo>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<StockShopInfo> resultBeans) {
                        super.onNext(resultBeans);
                        onGetStockCodeSuccess(resultBeans);
                    }
                });
    }

    /**
     * 获取配送中心
     * @param dlbh yhbh
     */
    private void getPszxByDlbh(String dlbh) {
        // Both login handlers pass the user number from getYhbh here; the value and "pszx" are the
        // two arguments of the stored procedure.
        AppLog.debug(TAG, "getPszxByDlbh dlbh =" + dlbh);
        String sql = String.format("exec prc_App_qryBM_001 '%s','%s'", dlbh, "pszx");
        String strJson = JsonUtil.strToJson(sql);
        loginRepository.getPszx(strJson)
                .subscribe(new SimpleObserver<List<DepartModel>>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<DepartModel> resultBeans) {
                        super.onNext(resultBeans);
                        onGetPszxSuccess(resultBeans);
                    }
                });
    }


    /**
     * 版本检测
     */
    private void checkVersion() {
        // The response is a JSON string handed to onGetConfigSuccess; errors appear as tips on the
        // login screen.
        loginRepository.checkVersion()
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        tipMsg(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        super.onNext(response);
                        onGetConfigSuccess(response);
                    }
                });
    }

    /**
     * Empty result means the phone is not registered; otherwise the code goes to the DLBH of the
     * first row, not to the typed text.
     */
    private void onIsMobileExistSuccess(List<UserInfo> infoList) {
        AppLog.debug(TAG, "onIsMobileExistSuccess ");
        if (infoList.isEmpty()) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.mobile_no_exist));
        } else {
            sendMobileCode(infoList.get(0).getDlbh());
        }
    }

    /**
     * Three outcomes: no row means wrong phone or code; a row missing nowDT or lastDT asks for a
     * resend; otherwise the code is expired only if nowDT is strictly later than lastDT, so equal
     * times still log in.
     */
    private void onMobileLoginSuccess(List<UserInfo> infoList) {
        AppLog.debug(TAG, "onLoginSuccess = " + infoList);
        viewState.isShowProgress.setValue(false);
        if (ListUtil.hasValue(infoList)) {
            UserInfo info = infoList.get(0);
            if (StringUtil.hasValue(info.getNowDT()) && StringUtil.hasValue(info.getLastDT())) {
                if (DateUtils.utcToDate(info.getNowDT()).compareTo(DateUtils.utcToDate(info.getLastDT())) > 0) {
                    tipMsg(Helper.getStringRes(getApplication(), R.string.verification_code_has_expired));
                } else {
                    // Saves the user to preferences and UserConstants before the
                    // distribution-center request; isLoginSuccess is set only when that request
                    // succeeds.
                    String userNo = info.getYhbh();
                    String name = info.getYhmc();
                    SpDataManager.getInstance().saveUserNo(userNo);
                    SpDataManager.getInstance().saveUserName(name);
                    SpDataManager.getInstance().saveMobile(StringUtil.returnNotNull(mobile));
                    SpDataManager.getInstance().saveAccount(StringUtil.returnNotNull(account));
                    SpDataManager.getInstance().saveIsMobileLoginType(getMobileLoginType());
                    SpDataManager.getInstance().savePrivacy(true); //进入首页即知道并同意了隐私协议
                    UserConstants.USER_INFO = info;
                    // For phone login the typed mobile becomes the login number used elsewhere.
                    UserConstants.dlbh = mobile;
                    getPszxByDlbh(info.getYhbh());
                }
            } else {
                tipMsg(Helper.getStringRes(getApplication(), R.string.verification_failed_please_try_to_resend));
            }
        } else {
            tipMsg(Helper.getStringRes(getApplication(), R.string.mobile_or_code_not_right));
        }
    }


    /**
     * Unlike phone login there is no expiry check; any returned row counts as success and the
     * first one is used.
     */
    private void onAccountLoginSuccess(List<UserInfo> infoList) {
        AppLog.debug(TAG, "onLoginSuccess = " + infoList);
        viewState.isShowProgress.setValue(false);
        if (ListUtil.hasValue(infoList)) {
            UserInfo info = infoList.get(0);
            String userNo = info.getYhbh();
            String name = info.getYhmc();
            SpDataManager.getInstance().saveUserNo(userNo);
            SpDataManager.getInstance().saveUserName(name);
            SpDataManager.getInstance().saveMobile(StringUtil.returnNotNull(mobile));
            SpDataManager.getInstance().saveAccount(StringUtil.returnNotNull(account));
            SpDataManager.getInstance().saveIsMobileLoginType(getMobileLoginType());
            SpDataManager.getInstance().savePrivacy(true); //进入首页即知道并同意了隐私协议
            UserConstants.USER_INFO = info;
            // For account login the typed account becomes the login number used elsewhere.
            UserConstants.dlbh = account;
            getPszxByDlbh(info.getYhbh());
        } else {
            tipMsg("请确认账号密码是否正确");
        }
    }

    /**
     * Account "0000" skips the shop checks and may switch stores. For others an empty list stops
     * with a tip; 3 shops set multiple stores true and cache nothing, while 1 shop sets it false
     * and caches that shop as JSON.
     */
    private void onGetStockCodeSuccess(List<StockShopInfo> list) {
        AppLog.debug(TAG, "onGetStockCodeSuccess ");

        if ("0000".equals(account)) {
            SpDataManager.getInstance().saveIsMultipleStores(true); //如果是测试账号，可以多选门店及切换仓库
        } else {
            if (ListUtil.isNull(list)) {
                tipMsg("请先配置门店对应的仓库");
                return;
            }
            SpDataManager.getInstance().saveIsMultipleStores(list.size() > 1); //多个门店可切换，一个门店不能切换
            if (list.size() == 1) {
                //只有一个门店，缓存下来，跳过门店选择
                StockShopInfo shopInfo = list.get(0);
                SpDataManager.getInstance().saveStockShopCode(new Gson().toJson(shopInfo));
            }
        }

        // Reached only when no return above was taken.
        viewState.isLoginSuccess.setValue(true);
    }

    /**
     * Replaces the shared list instead of appending, so a second login does not keep old entries;
     * an empty list still counts as login success.
     */
    private void onGetPszxSuccess(List<DepartModel> list) {
        AppLog.debug(TAG, "onGetPszxSuccess ");

        UserConstants.PSZX_LIST.clear();
        UserConstants.PSZX_LIST.addAll(list);
        viewState.isLoginSuccess.setValue(true);
    }

    /**
     * The reply is compared ignoring case; any other text is shown as the tip. On success the code
     * is written for this.mobile, the number the SMS was sent to.
     */
    private void onSendCodeSuccess(String response) {
        AppLog.debug(TAG, "onSendCodeSuccess " + response);
        if ("ok".equalsIgnoreCase(response)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.send_success));
            updateMobileCode(mobile, randomCheckCode);
            viewState.isSendCodeSuccess.setValue(true);
        } else {
            tipMsg(response);
        }
    }

    /**
     * Only logs; a write that changed no rows is not shown to the user, so phone login then fails
     * at the code check.
     */
    private void onUpdateCodeSuccess(Result resultBean) {
        AppLog.debug(TAG, "onUpdateCodeSuccess " + resultBean);
        if (resultBean.getRows_affected() > 0) {
            AppLog.debug(TAG, "插入语句成功");
        } else {
            AppLog.debug(TAG, "sendCheckCode :" + resultBean);
        }
    }

    /**
     * Runs only after the probe succeeds, and relies on setConfig having set serverSettingInfo; it
     * saves the settings, publishes them, closes the dialog, hides progress and switches the
     * Retrofit base URL the same way fromOtherApp does.
     */
    private void onSettingConfigSuccess() {
        AppLog.debug(TAG, "onSettingConfigSuccess");
        spDataManager.saveServerAddress(serverSettingInfo.getServerAddress());
        spDataManager.saveServerPort(serverSettingInfo.getServerPort());
        spDataManager.saveCompanySno(serverSettingInfo.getCompanySno());
        viewState.serverSettingInfo.setValue(serverSettingInfo);
        saveIsShowSettingConfigDialog(false);
        viewState.isShowProgress.setValue(false);
        tipMsg(Helper.getStringRes(getApplication(), R.string.setting_success));
        String baseUrl = "http://" + serverSettingInfo.getServerAddress() + ":" + serverSettingInfo.getServerPort() + "/";
        RetrofitManager.getInstance().changeBaseUrl(baseUrl);
        SpDataManager.getInstance().saveBaseUrl(baseUrl);
    }

    /**
     * A versionCode of 19 or lower returns without prompting; 20 or higher builds the update
     * dialog, with forced update taken from the server reply.
     */
    private void onGetConfigSuccess(String configJson) {
        AppLog.debug(TAG, "onGetConfigSuccess = " + configJson);
        Gson gson = new Gson();
        UpdateInfo updateInfo = gson.fromJson(configJson, UpdateInfo.class);
        if (Integer.parseInt(updateInfo.getVersionCode()) <= 19) {
            AppLog.debug(TAG, "请求的版本比当前版本低");
            return;
        }

        UpdateConfig config = new UpdateConfig();
        // Download needs Wi-Fi and an MD5 check; a failed check only shows a tip.
        config.setCheckWifi(true);     // 是否必须是wifi才能下载
        config.setNeedCheckMd5(true);  // 是否需要校检md5
        config.setNotifyImgRes(R.drawable.ic_update_logo);     // 通知栏图片
        config.setForce(updateInfo.isForceUpdate()); //强制升级

        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("PLENTIFUL");  // 设置UI 类型
        UpdateAppUtils
                .getInstance()
                .apkUrl(updateInfo.getUrl())    // apk下载地址
                .updateTitle("发现新版本")// 		更新标题文字
                .updateContent(updateInfo.getMsg())         // 更新内容
                .uiConfig(uiConfig)// 设置ui
                .updateConfig(config)   //其他配置
                .setMd5CheckResultListener(result -> {
                    if (!result) tipMsg("md5校验失败，取消更新");  //如果结果为true 说明校验成功,否则校验失败
                })
                .setUpdateDownloadListener(new UpdateDownloadListener() {
                    @Override
                    public void onStart() {
                        AppLog.debug(TAG, "download onStart");
                    }

                    @Override
                    public void onDownload(int progress) {

                    }

                    @Override
                    public void onFinish() {
                        AppLog.debug(TAG, "download onFinish");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.debug(TAG, "download onError");
                    }
                })
                .update();
    }

    /**
     * Every error and validation path ends here, so it also hides the progress indicator.
     */
    private void tipMsg(String msg) {
        AppLog.debug(TAG, "onTipMsg = " + msg);
        viewState.isShowProgress.setValue(false);
        viewState.tipMsgLiveData.setValue(msg);
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays one SQL string literal, for example a'b
        // becomes a''b; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Non-static inner class holding everything the screen observes; the LiveData values are set
     * with setValue, so the setters here assume the main thread.
     */
    public class ViewState {
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isLoginSuccess = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isSendCodeSuccess = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isMobileLoginType = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isShowSettingConfigDialog = new SingleLiveEvent<>();
        public final SingleLiveEvent<ServerSettingInfo> serverSettingInfo = new SingleLiveEvent<>();
        public final SingleLiveEvent<Boolean> isCheckPrivacy = new SingleLiveEvent<>();
        public final SingleLiveEvent<String> mobile = new SingleLiveEvent<>();
        public final SingleLiveEvent<String> account = new SingleLiveEvent<>();

        /**
         * Plain MutableLiveData rather than SingleLiveEvent; resetViewState clears it to an empty
         * string.
         */
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();
    }

}
