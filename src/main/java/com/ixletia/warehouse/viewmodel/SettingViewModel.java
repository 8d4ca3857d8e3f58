/*
 * Backs two settings screens: password change, and a base-parameter screen that shows one stored
 * switch. Each screen's init method posts title entries and reads stored values from SpDataManager
 * into its view-state holder. A password change checks the inputs, then queries for a user row
 * matching the stored login name and old password. Only when that returns rows does it run an
 * update that writes the new password. The login name and both passwords are kept in fields, so
 * the asynchronous callbacks can build the second statement. Progress and messages go out through
 * tipMsg.
 */
package com.ixletia.warehouse.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.Result;
import com.ixletia.warehouse.data.bean.TitleInfo;
import com.ixletia.warehouse.data.bean.UserInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.data.repository.CommonRepository;
import com.ixletia.warehouse.data.repository.LoginRepository;
import com.ixletia.warehouse.data.repository.SettingRepository;
import com.ixletia.warehouse.network.exception.ApiException;
import com.ixletia.warehouse.network.result.SimpleObserver;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.DeviceUtils;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.JsonUtil;
import com.ixletia.warehouse.utils.SingleLiveEvent;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SettingViewModel extends AndroidViewModel {

    /**
     * Tag passed to AppLog.debug in the password flow.
     */
    private static final String TAG = "UpdatePasswordViewModel";

    private final SettingRepository settingRepository;

    private final LoginRepository loginRepository;

    private final CommonRepository mCommonRepository;

    /**
     * Filled by getUserName during initUpdatePassword and used in both SQL statements. If
     * initUpdatePassword never runs it stays null, escapeSql keeps it null and String.format
     * writes the text "null" into the query.
     */
    private String userName;

    /**
     * Stored by updatePassword and read later in onAccountLoginSuccess, where it also serves as a
     * match condition in the update.
     */
    private String oldPassword;

    private String newPassword;

    public final UpdatePasswordViewState updatePasswordViewState = new UpdatePasswordViewState();

    public final BaseParamsSettingViewState baseParamsSettingViewState = new BaseParamsSettingViewState();

    /**
     * Each repository comes from its getInstance(application) call and is held for the life of the
     * view model.
     */
    public SettingViewModel(@NonNull Application application) {
        super(application);
        settingRepository = SettingRepository.getInstance(application);

        loginRepository = LoginRepository.getInstance(application);

        mCommonRepository = CommonRepository.getInstance(application);
    }

    /**
     * The tip message is cleared to an empty string first, so an earlier message is not shown
     * again. This must run before updatePassword, because it fills userName.
     */
    public void initUpdatePassword() {
        updatePasswordViewState.tipMsgLiveData.setValue("");
        setUpdatePasswordTitleInfo();
        getUserName();
    }

    public void initBaseParamsSetting() {
        setBaseParamsSettingTitleInfo();
        getIsOpenRate();
    }

    /**
     * Copies the stored rate switch into the base-parameter holder once, at init.
     */
    private void getIsOpenRate() {
        boolean isOpenRate = SpDataManager.getInstance().getIsOpenRate();
        baseParamsSettingViewState.isOpenRate.setValue(isOpenRate);
    }

    /**
     * Uses the mobile number when the stored login type is mobile, otherwise the account name, and
     * both stores it and posts it for display.
     */
    private void getUserName() {
        userName = SpDataManager.getInstance().getIsMobileLoginType() ? SpDataManager.getInstance().getMobile() :
                SpDataManager.getInstance().getAccount();
        updatePasswordViewState.userName.setValue(userName);
    }

    private void setUpdatePasswordTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.update_pwd));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        updatePasswordViewState.title.setValue(titleInfo);

        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        updatePasswordViewState.left_title.setValue(leftTitleInfo);

        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        updatePasswordViewState.right_title.setValue(rightTitleInfo);
    }

    /**
     * Same three-entry title layout as the password screen, with the base-parameter string as the
     * centre title.
     */
    private void setBaseParamsSettingTitleInfo() {
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setName(Helper.getStringRes(getApplication(), R.string.base_params_setting));
        titleInfo.setLeftDrawable(null);
        titleInfo.setRightDrawable(null);
        baseParamsSettingViewState.title.setValue(titleInfo);

        TitleInfo leftTitleInfo = new TitleInfo();
        leftTitleInfo.setName("");
        leftTitleInfo.setLeftDrawable(Helper.getDrawable(getApplication(), R.drawable.back));
        leftTitleInfo.setRightDrawable(null);
        baseParamsSettingViewState.left_title.setValue(leftTitleInfo);

        TitleInfo rightTitleInfo = new TitleInfo();
        rightTitleInfo.setName("");
        rightTitleInfo.setLeftDrawable(null);
        rightTitleInfo.setRightDrawable(null);
        baseParamsSettingViewState.right_title.setValue(rightTitleInfo);
    }


    /**
     * Checks run in this order and stop at the first failure: old password empty, new password
     * empty, repeat empty, repeat different from new. Each failure posts its message through
     * tipMsg.
     */
    public void updatePassword(String oldPassword, String newPassword, String rePassword) {
        AppLog.debug(TAG, "updatePassword");
        if (TextUtils.isEmpty(oldPassword)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.please_input_old_password));
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.please_input_new_password));
            return;
        }
        if (TextUtils.isEmpty(rePassword)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.please_again_input_new_password));
            return;
        }
        // TextUtils.isEmpty already rejected a null rePassword, so equals cannot be called on null
        // here. Example: new "abc" with repeat "abd" posts the inconsistency message.
        if (!rePassword.equals(newPassword)) {
            tipMsg(Helper.getStringRes(getApplication(), R.string.passwords_are_inconsistent));
            return;
        }
        // Kept in fields because onAccountLoginSuccess runs later, inside the query callback, and
        // needs both values.
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        //验证输入原密码是否正确
        String sql = JsonUtil.strToJson(String.format("select a.yhbh,a.yhmc,a.dlbh,a.dlmm,a.by35,a.by36,a.by49,a.by80,a.by82,a.by85,a.by89,a.by102,a.by103,a.by108,a.by109," +
                "a.by130,a.by131,a.by162,a.by146,a.by190,a.by191,a.by250,a.by251,b.* from CZRYJBQK a,sysparamset b where a.DLBH='%s' and isnull(a.dlmm,'')='%s' and isnull(a.SFTY,'0')='0'  ", escapeSql(userName), escapeSql(oldPassword)));
        // Progress is shown only after all checks pass. tipMsg or onUpdatePasswordSuccess hides it
        // again.
        updatePasswordViewState.isShowProgress.setValue(true);

        DeviceUtils.hideKeyboard(getApplication());
        // The query acts as the old-password check: any returned row means the name and old
        // password matched, and an empty list means they did not.
        loginRepository.accountLogin(sql).subscribe(new SimpleObserver<List<UserInfo>>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(@NotNull List<UserInfo> userInfos) {
                super.onNext(userInfos);
                if (userInfos.isEmpty()) {
                    tipMsg("原密码不正确");
                } else {
                    onAccountLoginSuccess();
                }

            }
        });
    }

    /**
     * 修改密码成功返回
     */
    private void onUpdatePasswordSuccess() {
        AppLog.debug(TAG, "onUpdatePasswordSuccess");
        updatePasswordViewState.isShowProgress.setValue(false);
        updatePasswordViewState.isUpdateSuccess.setValue(true);
        tipMsg(Helper.getStringRes(getApplication(), R.string.update_success));
    }

    /**
     * 账号密码登录成功
     */
    private void onAccountLoginSuccess() {
        // The update matches on both the login name and the old password, so it changes only the
        // row the earlier query confirmed. Any Result received counts as success; its fields are
        // not read.
        AppLog.debug(TAG, "onAccountLoginSuccess");

        //修改密码
        String sql = JsonUtil.strToJson(String.format("update CZRYJBQK set dlmm='%s' " +
                "where dlbh='%s' and dlmm='%s' ", escapeSql(newPassword), escapeSql(userName), escapeSql(oldPassword)));
        mCommonRepository.execute(sql).subscribe(new SimpleObserver<Result>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                tipMsg(e.getDisplayMessage());
            }

            @Override
            public void onNext(@NotNull Result result) {
                super.onNext(result);
                onUpdatePasswordSuccess();
            }
        });

    }

    /**
     * 转义sql字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote, for example O'Brien becomes O''Brien, so the value stays
        // inside its quoted SQL literal. Null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Hides progress before posting the text, so every error path and the success path also end
     * the progress display.
     */
    private void tipMsg(String msg) {
        updatePasswordViewState.isShowProgress.setValue(false);
        updatePasswordViewState.tipMsgLiveData.setValue(msg);
    }


    /**
     * State observed by the password screen. Only tipMsgLiveData is a plain MutableLiveData; the
     * other fields are SingleLiveEvent.
     */
    public class UpdatePasswordViewState {

        /**
         * 显示进度
         */
        public final SingleLiveEvent<Boolean> isShowProgress = new SingleLiveEvent<>();

        /**
         * 标题
         */
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();

        /**
         * Set to true only in onUpdatePasswordSuccess.
         */
        public final SingleLiveEvent<Boolean> isUpdateSuccess = new SingleLiveEvent<>();

        /**
         * Posted once by getUserName during init.
         */
        public final SingleLiveEvent<String> userName = new SingleLiveEvent<>();

        /**
         * Set to empty by initUpdatePassword, then written by every tipMsg call.
         */
        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();

    }

    /**
     * State observed by the base-parameter screen, filled by initBaseParamsSetting.
     */
    public class BaseParamsSettingViewState {

        /**
         * 标题
         */
        public final SingleLiveEvent<TitleInfo> title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> left_title = new SingleLiveEvent<>();

        public final SingleLiveEvent<TitleInfo> right_title = new SingleLiveEvent<>();

        /**
         * Holds the rate switch read from SpDataManager in getIsOpenRate.
         */
        public final SingleLiveEvent<Boolean> isOpenRate = new SingleLiveEvent<>();

        public final MutableLiveData<String> tipMsgLiveData = new MutableLiveData<>();

    }

}
