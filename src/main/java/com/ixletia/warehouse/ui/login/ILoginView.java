/*
 * Declares what the login screen must offer its controller: opening the main and agreement
 * screens, showing and hiding the wait, settings and countdown views, switching between mobile and
 * account tabs, and filling fields from stored values.
 */
package com.ixletia.warehouse.ui.login;

import com.ixletia.warehouse.data.bean.ServerSettingInfo;

public interface ILoginView {
    void toMain();

    void showWaitDialog();

    void hideWaitDialog();

    void tipMsg(String s);

    void toUserProtocol();

    void showCutDownView();

    void hideCutDownView();

    void showSettingDialog();

    void hideSettingDialog();

    void checkUserProtocol();

    void disCheckUserProtocol();

    void showMobileType();

    void hideMobileType();

    void showAccountType();

    void hideAccountType();

    void showGetMobileCode();

    void hideGetMobileCode();

    void setSettingInfo(ServerSettingInfo serverSettingInfo);

    void setMobileValue(String mobile);

    void setAccountValue(String account);
}
