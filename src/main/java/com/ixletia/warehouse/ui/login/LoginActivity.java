/*
 * Runs the login screen by binding LoginViewModel state to the ILoginView methods. Fields are
 * bound in initView and initDialog, observers are registered in initObserve, and click and text
 * listeners are set in initListener. User actions flow from MyClick into the view model. Results
 * come back through LiveData observers, which toggle views, fill fields and navigate.
 * setSettingInfo writes into fields bound in initDialog, and the countdown methods use the timer
 * built in initListener. Those hooks must therefore run before these callbacks can work.
 */
package com.ixletia.warehouse.ui.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.base.BaseActivity;
import com.ixletia.warehouse.data.bean.ServerSettingInfo;
import com.ixletia.warehouse.dialog.InquireWarningDialog;
import com.ixletia.warehouse.ui.main.MainActivity;
import com.ixletia.warehouse.utils.ActivityUtils;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.utils.CountDownTimerUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;
import com.ixletia.warehouse.utils.Helper;
import com.ixletia.warehouse.utils.SDToast;
import com.ixletia.warehouse.utils.TelNumMatch;
import com.ixletia.warehouse.viewmodel.LoginViewModel;

public class LoginActivity extends BaseActivity implements ILoginView {
    private static final String TAG = "LoginActivity";

    /**
     * The timer gets a total of 60000 ms at 1000 ms steps, which is 60 steps on the send-code
     * button.
     */
    private static final int CUT_DOWN = 60000;// 60s
    private static final int COUNT_DOWN_INTERVAL = 1000;

    private EditText etMobile;
    private TextView tvAccount, login, tvMobile;
    private Group mobileLoginGroup, accountLoginGroup;

    private EditText etCode;
    private EditText etAccount, etPassword;
    private EditText etAddress, etPort, etCompanySno;

    /**
     * tab1 and tab2 are shown or made invisible together with the mobile and account tabs.
     */
    private View tab1, tab2, ivSetting;
    private TextView tvSendCode;
    /**
     * Server settings dialog created in initDialog; it owns etAddress, etPort and etCompanySno.
     */
    private InquireWarningDialog dialog;

    private CheckBox cbPrivacy;
    private TextView tvUserAgreement, tvPrivacyPolicy;

    /**
     * Created in initListener, then cancelled and dropped in removeListener. showCutDownView and
     * hideCutDownView need it to exist.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    private LoginViewModel loginViewModel;

    /**
     * Kept as a field so removeListener can detach the same watcher instance.
     */
    private TextWatcher mobileWatcher;


    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initView() {
        tvMobile = findViewById(R.id.tvMobile);
        tvAccount = findViewById(R.id.tvAccount);
        login = findViewById(R.id.login);
        mobileLoginGroup = findViewById(R.id.mobileLoginGroup);

        accountLoginGroup = findViewById(R.id.accountLoginGroup);

        etMobile = findViewById(R.id.etMobile);
        etCode = findViewById(R.id.etCode);

        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);

        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);

        tvSendCode = findViewById(R.id.tvSendCode);

        ivSetting = findViewById(R.id.ivSetting);

        cbPrivacy = findViewById(R.id.cbPrivacy);

        tvUserAgreement = findViewById(R.id.tvUserAgreement);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
    }

    @Override
    public void initDialog() {
        // The Cancel and Sure buttons use MyClick, like the activity's views, because MyClick
        // routes by view id no matter which window owns the view.
        dialog = new InquireWarningDialog(this, R.style.DefaultDialog, R.layout.dialog_setting, 1);
        DoubleClickHelper.click(dialog.findViewById(R.id.tvCancel), new MyClick(dialog.findViewById(R.id.tvCancel)));
        DoubleClickHelper.click(dialog.findViewById(R.id.tvSure), new MyClick(dialog.findViewById(R.id.tvSure)));

        etAddress = dialog.findViewById(R.id.etAddress);

        etPort = dialog.findViewById(R.id.etPort);
        // Port and company hints are format strings filled with sample values.
        etPort.setHint(String.format(getString(R.string.server_port), "8899"));

        etCompanySno = dialog.findViewById(R.id.etCompanySno);
        etCompanySno.setHint(String.format(getString(R.string.company_sno), "server"));
    }

    @Override
    protected void initViewModel() {
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
    }

    @Override
    protected void initViewCreateData() {
        // The extras are read after init. getStringExtra returns null for any extra that is
        // absent, so fromOtherApp can receive nulls.
        loginViewModel.init();
        String serverAddress = getIntent().getStringExtra("server_address");
        String serverPort = getIntent().getStringExtra("server_port");
        String companySno = getIntent().getStringExtra("company_sno");
        AppLog.error(TAG,serverAddress + serverPort + companySno);
        loginViewModel.fromOtherApp(serverAddress, serverPort, companySno);
    }

    @Override
    protected void initObserve() {
        // Boolean.TRUE.equals treats null as false, so a null value hides the wait dialog.
        loginViewModel.viewState.isShowProgress.observe(this, isShowProgress -> {
            if (Boolean.TRUE.equals(isShowProgress)) {
                showWaitDialog();
            } else {
                hideWaitDialog();
            }
        });//显示loading框

        // handleLoginSuccess runs for every value emitted, including false.
        loginViewModel.viewState.isLoginSuccess.observe(this, this::handleLoginSuccess);//设置登录成功的
        loginViewModel.viewState.isMobileLoginType.observe(this, this::setLoginType);
        loginViewModel.viewState.isShowSettingConfigDialog.observe(this, isShowSettingConfigDialog -> {
            if (Boolean.TRUE.equals(isShowSettingConfigDialog)) {
                showSettingDialog();
            } else {
                hideSettingDialog();
            }
        });//设置显示网络配置信息界面是否显示

        // setSettingInfo writes into dialog fields, so initDialog must already have bound them.
        loginViewModel.viewState.serverSettingInfo.observe(this, this::setSettingInfo);
        loginViewModel.viewState.mobile.observe(this, this::setMobileValue);
        loginViewModel.viewState.account.observe(this, this::setAccountValue);

        loginViewModel.viewState.isCheckPrivacy.observe(this
                , isCheckPrivacy -> {
                    if (Boolean.TRUE.equals(isCheckPrivacy)) {
                        checkUserProtocol();
                    } else {
                        disCheckUserProtocol();
                    }
                }); //设置用户协议的checkbox是否为选中状态

        // Only a true value starts the countdown, see handleSendCodeSuccess.
        loginViewModel.viewState.isSendCodeSuccess.observe(this
                , this::handleSendCodeSuccess);

        loginViewModel.viewState.tipMsgLiveData.observe(this
                , this::tipMsg);//错误提示信息
    }

    @Override
    protected void initListener() {
        // DoubleClickHelper wraps each MyClick, and each MyClick dispatches on its own view's id.
        DoubleClickHelper.click(login, new MyClick(login));
        DoubleClickHelper.click(tvMobile, new MyClick(tvMobile));
        DoubleClickHelper.click(tvAccount, new MyClick(tvAccount));
        DoubleClickHelper.click(ivSetting, new MyClick(ivSetting));
        DoubleClickHelper.click(tvSendCode, new MyClick(tvSendCode));
        DoubleClickHelper.click(tvUserAgreement, new MyClick(tvUserAgreement));
        DoubleClickHelper.click(tvPrivacyPolicy, new MyClick(tvPrivacyPolicy));

        // Only afterTextChanged does work. Edits, including setText from setMobileValue, re-check
        // whether the send-code button should show.
        mobileWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                displaySendCode(s);
            }
        };
        etMobile.addTextChangedListener(mobileWatcher);

        // The timer is tied to tvSendCode, the view it counts down on.
        mCountDownTimerUtils = new CountDownTimerUtils(tvSendCode, CUT_DOWN
                , COUNT_DOWN_INTERVAL);
    }

    @Override
    protected void removeListener() {
        login.setOnClickListener(null);
        tvMobile.setOnClickListener(null);
        tvAccount.setOnClickListener(null);
        etMobile.removeTextChangedListener(mobileWatcher);
        ivSetting.setOnClickListener(null);
        tvSendCode.setOnClickListener(null);
        // Cancelling first stops any running countdown before the reference is dropped.
        mCountDownTimerUtils.cancel();
        mCountDownTimerUtils = null;

        tvUserAgreement.setOnClickListener(null);
        tvPrivacyPolicy.setOnClickListener(null);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected String setTag() {
        return TAG;
    }

    @Override
    public void showSettingDialog() {
        ActivityUtils.displayDialog(dialog, true);
    }

    @Override
    public void hideSettingDialog() {
        ActivityUtils.displayDialog(dialog, false);
    }

    @Override
    public void showMobileType() {
        // The active tab gets the darker colour and bold type, and the inactive one gets the
        // lighter colour and normal type.
        mobileLoginGroup.setVisibility(View.VISIBLE);
        tab1.setVisibility(View.VISIBLE);
        tvMobile.setTextColor(Helper.getColorRes(this, R.color._333333));
        tvMobile.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void hideMobileType() {
        mobileLoginGroup.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, while the input
        // group is removed with GONE.
        tab1.setVisibility(View.INVISIBLE);
        tvMobile.setTextColor(Helper.getColorRes(this, R.color._666666));
        tvMobile.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void showAccountType() {
        accountLoginGroup.setVisibility(View.VISIBLE);
        tab2.setVisibility(View.VISIBLE);
        tvAccount.setTextColor(Helper.getColorRes(this, R.color._333333));
        tvAccount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void hideAccountType() {
        accountLoginGroup.setVisibility(View.GONE);
        tab2.setVisibility(View.INVISIBLE);
        tvAccount.setTextColor(Helper.getColorRes(this, R.color._666666));
        tvAccount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void showGetMobileCode() {
        tvSendCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideGetMobileCode() {
        tvSendCode.setVisibility(View.GONE);
    }

    @Override
    public void checkUserProtocol() {
        cbPrivacy.setChecked(true);
    }

    @Override
    public void disCheckUserProtocol() {
        cbPrivacy.setChecked(false);
    }

    @Override
    public void showWaitDialog() {
        // waitDialog is inherited from BaseActivity.
        ActivityUtils.displayDialog(waitDialog, true);
    }

    @Override
    public void hideWaitDialog() {
        ActivityUtils.displayDialog(waitDialog, false);
    }

    @Override
    public void showCutDownView() {
        mCountDownTimerUtils.start();
    }

    @Override
    public void hideCutDownView() {
        mCountDownTimerUtils.cancel();
    }

    @Override
    public void tipMsg(String s) {
        // Null or empty messages are skipped, so the view model can clear its message without a
        // toast appearing.
        if (!TextUtils.isEmpty(s)) {
            SDToast.showToast(this, s);
        }
    }

    /**
     * Login requires the agreement checkbox. The mode then comes from the view model, not from the
     * visible tab. A null mode falls through to account login.
     */
    private void login() {
        if (!cbPrivacy.isChecked()) {
            tipMsg(getString(R.string.please_agree_privacy_policy));
            return;
        }

        if (Boolean.TRUE.equals(loginViewModel.getMobileLoginType())) {
            // Raw field text is passed as entered; this method does no trimming.
            loginViewModel.mobileLogin(etMobile.getText().toString(), etCode.getText().toString());
        } else {
            loginViewModel.accountLogin(etAccount.getText().toString(), etPassword.getText().toString());
        }
    }

    /**
     * The button shows only for a non-empty number that TelNumMatch accepts. For example, clearing
     * the field hides it, and the empty check runs first.
     */
    private void displaySendCode(Editable s) {
        if (TextUtils.isEmpty(s.toString()) || !TelNumMatch.isValidPhoneNumber(s.toString())) {
            hideGetMobileCode();
        } else {
            showGetMobileCode();
        }
    }

    @Override
    public void toMain() {
        // The login activity is not finished here, so it stays beneath MainActivity on the back
        // stack.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void toUserProtocol() {
        // Both the agreement and privacy links open this same screen.
        startActivity(new Intent(this, UserProtocolAndPrivacyActivity.class));
    }

    private void handleSendCodeSuccess(Boolean sendCodeSuccess) {
        if (Boolean.TRUE.equals(sendCodeSuccess)) {
            showCutDownView();
        }
    }

    @Override
    public void setSettingInfo(ServerSettingInfo settingInfo) {
        // settingInfo must be non-null, or these getters throw.
        etAddress.setText(settingInfo.getServerAddress());
        etPort.setText(settingInfo.getServerPort());
        etCompanySno.setText(settingInfo.getCompanySno());
    }

    @Override
    public void setAccountValue(String account) {
        etAccount.setText(account);
    }

    @Override
    public void setMobileValue(String mobile) {
        etMobile.setText(mobile);
    }

    /**
     * null counts as account mode, so the account tab is shown.
     */
    private void setLoginType(Boolean isMobileLoginType) {
        AppLog.debug(TAG, "isMobileLoginType=" + isMobileLoginType);
        if (Boolean.TRUE.equals(isMobileLoginType)) {
            showMobileType();
            hideAccountType();
        } else {
            hideMobileType();
            showAccountType();
        }
    }

    /**
     * In mobile mode the running code countdown is cancelled first, then the main screen opens.
     */
    private void handleLoginSuccess(Boolean loginSuccess) {
        AppLog.debug(TAG, "getIsLoginSuccess =" + loginSuccess);
        if (Boolean.TRUE.equals(loginViewModel.getMobileLoginType())) {
            hideCutDownView();
        }

        toMain();

    }

    /**
     * There is one instance per clickable view. It is a Runnable so DoubleClickHelper can invoke
     * it.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            switch (view.getId()) {
                case R.id.login:
                    login();
                    break;
                case R.id.tvMobile:// 手机登陆
                    // The tab does not switch here. The saved type comes back through the
                    // isMobileLoginType observer to setLoginType.
                    loginViewModel.saveMobileLoginType(true);
                    break;
                case R.id.tvAccount:// 账号登陆
                    loginViewModel.saveMobileLoginType(false);
                    break;
                case R.id.ivSetting:
                    // The dialog opens through the isShowSettingConfigDialog observer, not
                    // directly.
                    loginViewModel.saveIsShowSettingConfigDialog(true);//显示设置面板
                    break;
                case R.id.tvCancel:
                    loginViewModel.saveIsShowSettingConfigDialog(false);//隐藏设置面板
                    break;
                case R.id.tvSure:
                    // All spaces are removed from the three fields before saving, for example "88
                    // 99" becomes "8899".
                    loginViewModel.setConfig(etAddress.getText().toString().replace(" ", "")
                            , etPort.getText().toString().replace(" ", "")
                            , etCompanySno.getText().toString().replace(" ", ""));
                    break;
                case R.id.tvSendCode:
                    // This only asks the view model to check the number. The countdown starts once
                    // isSendCodeSuccess emits true.
                    loginViewModel.isMobileExist(etMobile.getText().toString());
                    break;
                case R.id.tvUserAgreement:
                case R.id.tvPrivacyPolicy:
                    toUserProtocol();
                    break;
                default:
                    break;
            }
        }
    }


}
