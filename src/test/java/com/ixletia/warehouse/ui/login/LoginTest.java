/*
 * Exercises the login screen under Robolectric against a local Gateway server: the server settings
 * dialog, a server address left by another app, account login, SMS code sending, mobile login and
 * the agreement page. useOtherServer points Retrofit at a loopback HttpServer with no handlers, so
 * a later success proves the app switched to the settings under test; the @After method stops that
 * server. accountLogin ticks the agreement, fills the form and reports whether MainActivity was
 * started, which most tests assert.
 */
package com.ixletia.warehouse.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.network.main.RetrofitManager;
import com.ixletia.warehouse.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/** Server settings, server from another app, account login, SMS code, mobile login, user agreement. */
public class LoginTest extends AppTestCase {
    /**
     * Created by the first useOtherServer of a test and reused by later calls; null when the test
     * never needs it.
     */
    private HttpServer otherServer;

    @After
    public void stopOtherServer() {
        if (otherServer != null) {
            otherServer.stop(0);
        }
    }

    @Test
    public void serverSettingsAreTestedSavedAndUsed() throws Exception {
        // Retrofit starts on the wrong server, so the final login proves the saved settings took
        // effect.
        useOtherServer();
        LoginActivity login = open(new Intent());
        tap(login, R.id.ivSetting);
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        // Sure with empty fields only shows the address tip.
        tap(dialog.findViewById(R.id.tvSure));
        waitForToast(string(R.string.server_address_tip));

        // an address where nothing answers: the network error, nothing saved, the dialog stays
        typeIn(dialog, "127.0.0.1", String.valueOf(freePort()), company);
        tap(dialog.findViewById(R.id.tvSure));
        // freePort gives a port nobody listens on, so the app's connection fails after its
        // retries.
        waitForToastAfterRetryPauses("网络连接异常，请检查网络设置");
        // A failed test of the address saves nothing and keeps the dialog open.
        assertEquals("", SpDataManager.getInstance().getServerAddress());
        assertTrue(dialog.isShowing());

        // The spaces around the address are trimmed before saving, as the next checks show.
        typeIn(dialog, " 127.0.0.1 ", String.valueOf(Gateway.port()), company);
        tap(dialog.findViewById(R.id.tvSure));
        waitForToast(string(R.string.setting_success));
        assertFalse(dialog.isShowing());
        assertEquals("127.0.0.1", SpDataManager.getInstance().getServerAddress());
        assertEquals(company, SpDataManager.getInstance().getCompanySno());
        assertEquals("http://127.0.0.1:" + Gateway.port() + "/", SpDataManager.getInstance().getBaseUrl());
        assertTrue(accountLogin(login, "demo", "123"));
    }

    @Test
    public void serverFromAnotherAppIsUsedNowAndAfterRestart() throws Exception {
        useOtherServer();
        assertTrue(accountLogin(openLogin(), "demo", "123"));
        assertEquals("http://127.0.0.1:" + Gateway.port() + "/", SpDataManager.getInstance().getBaseUrl());

        // a restart: a new process starts on the placeholder address, the Application restores the saved one
        useOtherServer();
        RuntimeEnvironment.getApplication().onCreate();
        LoginActivity login = open(new Intent());
        tap(login, R.id.ivSetting);
        assertEquals(String.valueOf(Gateway.port()),
                dialogText(R.id.etPort));
        tap(dialog().findViewById(R.id.tvCancel));
        assertTrue(accountLogin(login, "demo", "123"));
    }

    @Test
    public void accountLoginChecksAndLoadsTheUser() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.etAccount, "demo");
        tap(login, R.id.login);
        // The unticked agreement is reported before the account is checked.
        assertEquals(string(R.string.please_agree_privacy_policy), ShadowToast.getTextOfLatestToast());

        tap(login, R.id.cbPrivacy);
        type(login, R.id.etAccount, "");
        tap(login, R.id.login);
        assertEquals(string(R.string.account_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.etAccount, "demo");
        type(login, R.id.etPassword, "1234");
        tap(login, R.id.login);
        waitForToast("请确认账号密码是否正确");
        // Clears recorded toasts so the same message must appear again for the disabled account.
        ShadowToast.reset();
        type(login, R.id.etAccount, "stopped");   // a disabled account (SFTY '1') with its right password
        type(login, R.id.etPassword, "123");
        tap(login, R.id.login);
        waitForToast("请确认账号密码是否正确");
        // Neither refusal starts another screen.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());

        // The shared login helper signs in fully and sets main.
        login("demo", "123");
        assertNotNull(main);
        assertEquals("U001", UserConstants.USER_INFO.getYhbh());
        assertEquals("demo", UserConstants.dlbh);
        // The user's departments in their loaded order.
        assertEquals(List.of("P01", "P02", "P03"),
                UserConstants.PSZX_LIST.stream().map(d -> d.getBmbh()).collect(Collectors.toList()));
        assertEquals("演示员", SpDataManager.getInstance().getUserName());
        assertEquals("demo", SpDataManager.getInstance().getAccount());
        assertTrue(SpDataManager.getInstance().getPrivacy());
    }

    @Test
    public void withoutServerOnlyTheDemoAccountLogsIn() {
        LoginActivity login = open(new Intent());
        tap(login, R.id.cbPrivacy);
        type(login, R.id.etAccount, "demo");
        type(login, R.id.etPassword, "123");
        tap(login, R.id.login);
        // With no server configured, the demo account is asked for a server address first.
        assertEquals(string(R.string.please_config_server_address), ShadowToast.getTextOfLatestToast());

        // Account 992 logs in anyway and leaves the server settings checked below saved.
        assertTrue(accountLogin(login, "992", "123"));
        assertEquals("U005", UserConstants.USER_INFO.getYhbh());
        assertEquals("saas.server.example", SpDataManager.getInstance().getServerAddress());
        assertEquals("zctest", SpDataManager.getInstance().getCompanySno());
        assertEquals("http://saas.server.example:8899/", SpDataManager.getInstance().getBaseUrl());
    }

    @Test
    public void smsCodeIsSentToKnownNumbersOnly() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.tvMobile);
        assertTrue(login.findViewById(R.id.etCode).isShown());
        View send = login.findViewById(R.id.tvSendCode);
        type(login, R.id.etMobile, "1380000000");
        // A 10-digit number hides the send button; 11 digits show it.
        assertFalse(send.isShown());
        type(login, R.id.etMobile, "13900000009");
        assertTrue(send.isShown());
        tap(send);
        waitForToast(string(R.string.mobile_no_exist));

        // The outbox size before sending, so the new SMS is the one at index sent.
        int sent = Gateway.smsOutbox().size();
        type(login, R.id.etMobile, "13800000000");
        tap(send);
        waitForToast(string(R.string.send_success));
        List<Gateway.Sms> outbox = Gateway.smsOutbox();
        assertEquals(sent + 1, outbox.size());
        Gateway.Sms sms = outbox.get(sent);
        assertEquals("13800000000", sms.mobile);
        waitUntil(() -> ((TextView) send).getText().toString().endsWith("秒后重新获取"));
        // During the countdown the send button cannot be tapped.
        assertFalse(send.isClickable());
        // The app writes the sent code into BY298 of the user's row; waiting for it ensures login
        // checks against that code.
        waitUntil(() -> sms.code.equals(codeInDb()));

        // the code that came by SMS logs in
        tap(login, R.id.cbPrivacy);
        type(login, R.id.etCode, sms.code);
        tap(login, R.id.login);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("U003", UserConstants.USER_INFO.getYhbh());
    }

    @Test
    public void mobileLoginChecksTheCode() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.tvMobile);
        tap(login, R.id.cbPrivacy);
        type(login, R.id.etMobile, "13800000000");
        type(login, R.id.etCode, "654321");
        tap(login, R.id.login);
        waitForToast(string(R.string.mobile_or_code_not_right));

        // With code 123456 and this lower BY299 the refusal changes to an expired code.
        update("update CZRYJBQK set BY299 = ? where DLBH = ?", 1000000000, "13800000000");
        type(login, R.id.etCode, "123456");
        tap(login, R.id.login);
        waitForToast(string(R.string.verification_code_has_expired));
        assertEquals(null, shadowOf(login).peekNextStartedActivity());

        // a code still valid from an earlier request (none sent in this run)
        update("update CZRYJBQK set BY299 = ? where DLBH = ?", 2000000000, "13800000000");
        // The same typed code passes once BY299 holds the higher value.
        tap(login, R.id.login);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("13800000000", UserConstants.dlbh);
        assertEquals("13800000000", SpDataManager.getInstance().getMobile());
        assertTrue(SpDataManager.getInstance().getIsMobileLoginType());
    }

    @Test
    public void userAgreementAndPrivacyLinksShowTheText() throws Exception {
        LoginActivity login = openLogin();
        for (int link : new int[] {R.id.tvUserAgreement, R.id.tvPrivacyPolicy}) {
            tap(login, link);
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(UserProtocolAndPrivacyActivity.class.getName(), next.getComponent().getClassName());
            UserProtocolAndPrivacyActivity page = Robolectric.buildActivity(UserProtocolAndPrivacyActivity.class, next)
                    .setup().get();
            waitUntil(() -> ((TextView) page.findViewById(R.id.tvContent)).length() > 0);
            // The page's text is the asset joined by newlines plus one trailing newline, which
            // asset drops.
            assertEquals(asset("yszc.txt") + "\n", ((TextView) page.findViewById(R.id.tvContent)).getText().toString());
            assertEquals("用户协议与隐私政策", ((TextView) page.findViewById(R.id.title)).getText().toString());
            tap(page, R.id.left_title);
            // The back button finishes the page.
            assertTrue(page.isFinishing());
        }
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private static LoginActivity open(Intent intent) {
        // setup runs the activity up to resumed; idle runs the work it posted.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Logs in with account and password on this login screen; true when the main screen is started. */
    private boolean accountLogin(LoginActivity login, String account, String password) {
        // A tap toggles the box, so it is tapped only when unticked.
        if (!((CheckBox) login.findViewById(R.id.cbPrivacy)).isChecked()) {
            tap(login, R.id.cbPrivacy);
        }
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, password);
        // Clears old toasts so only a message from this attempt ends the wait.
        ShadowToast.reset();
        tap(login, R.id.login);
        // Stops at the first of a started activity or any non-empty toast.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty());
        Intent next = shadowOf(login).getNextStartedActivity();
        // getNextStartedActivity consumes the intent; true only when it targets MainActivity.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /** Points the app's Retrofit at a local HTTP server that knows no RestDB (every path: 404). */
    private void useOtherServer() throws Exception {
        if (otherServer == null) {
            // Port 0 lets the system pick a free loopback port; without handlers every request is
            // answered 404.
            otherServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            otherServer.start();
        }
        // A second call only re-points Retrofit at the server already running.
        RetrofitManager.getInstance().changeBaseUrl("http://127.0.0.1:" + otherServer.getAddress().getPort() + "/");
    }

    private static int freePort() throws Exception {
        // The socket closes on return, so the port is free and nothing listens on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private static void typeIn(Dialog dialog, String address, String port, String companySno) {
        ((EditText) dialog.findViewById(R.id.etAddress)).setText(address);
        ((EditText) dialog.findViewById(R.id.etPort)).setText(port);
        ((EditText) dialog.findViewById(R.id.etCompanySno)).setText(companySno);
    }

    /**
     * Waits for the toast of a failed connection. The app's Retry interceptor pauses 5 s before each of its three
     * retries, so the toast comes some 15 s after the tap.
     */
    private static void waitForToastAfterRetryPauses(String text) throws InterruptedException {
        // Sleeps through most of the pauses before polling for the toast.
        Thread.sleep(10_000);
        waitForToast(text);
    }

    private String codeInDb() {
        try {
            // String.valueOf turns an empty column into "null", which never equals an SMS code.
            return String.valueOf(rows("select BY298 from CZRYJBQK where DLBH = ?", "13800000000").get(0).get("by298"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String asset(String name) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open(name), StandardCharsets.UTF_8))) {
            // Joins lines with newlines and adds none at the end.
            return in.lines().collect(Collectors.joining("\n"));
        }
    }
}
