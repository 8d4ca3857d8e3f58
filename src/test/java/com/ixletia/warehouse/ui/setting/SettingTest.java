package com.ixletia.warehouse.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.ui.login.LoginActivity;
import com.ixletia.warehouse.ui.main.MainActivity;
import com.ixletia.warehouse.ui.main.MainFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J11 change password and J13 base parameters, both from the main screen's setting menu. */
public class SettingTest extends AppTestCase {

    @Test
    public void passwordChangeAsksForAllThreeFields() {
        Fragment page = openPasswordChange(login("demo", "123"));
        View save = page.requireView().findViewById(R.id.tvSave);
        fill(page, "", "456", "456");
        assertToastAfterClick(save, R.string.please_input_old_password);
        fill(page, "123", "", "456");
        assertToastAfterClick(save, R.string.please_input_new_password);
        fill(page, "123", "456", "");
        assertToastAfterClick(save, R.string.please_again_input_new_password);
        fill(page, "123", "456", "457");
        assertToastAfterClick(save, R.string.passwords_are_inconsistent);
    }

    @Test
    public void passwordChangeChecksTheOldPasswordAndSavesTheNewOne() throws Exception {
        MainActivity main = login("demo", "123");
        Fragment page = openPasswordChange(main);
        assertEquals("demo", ((TextView) page.requireView().findViewById(R.id.tvUserNameValue)).getText().toString());
        View save = page.requireView().findViewById(R.id.tvSave);
        fill(page, "124", "456", "456");
        click(save);
        waitForToast("原密码不正确");
        assertEquals("123", password("demo"));

        fill(page, "123", "456", "456");
        pause(1100);
        click(save);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.update_success));
        assertEquals("456", password("demo"));
        assertTrue(top(main) instanceof MainFragment);

        // the new password logs in
        LoginActivity login = openLogin();
        if (!((CheckBox) login.findViewById(R.id.cbPrivacy)).isChecked()) {
            click(login, R.id.cbPrivacy);
        }
        type(login, R.id.etAccount, "demo");
        type(login, R.id.etPassword, "456");
        click(login, R.id.login);
        waitUntil(() -> MainActivity.class.getName().equals(nextStarted(login)));
    }

    @Test
    public void rateSwitchIsSaved() {
        MainActivity main = login("demo", "123");
        TextView count = main.findViewById(R.id.tvStoreNotDeliveryNum);
        waitUntil(() -> count.getText().toString().endsWith("单"));   // the server's switches are in
        Fragment page = menu(main, R.id.setting, "参数设置");
        assertTrue(page instanceof BaseParamsSettingFragment);
        assertEquals("参数设置", ((TextView) page.requireView().findViewById(R.id.title)).getText().toString());
        ToggleButton rate = page.requireView().findViewById(R.id.tbOpenRateValue);
        assertFalse(rate.isChecked());

        click(rate);
        assertTrue(SpDataManager.getInstance().getIsOpenRate());
        assertTrue(UserConstants.isOpenRate);
        click(rate);
        assertFalse(SpDataManager.getInstance().getIsOpenRate());
        assertFalse(UserConstants.isOpenRate);
        click(page.requireView().findViewById(R.id.left_title));
        assertTrue(top(main) instanceof MainFragment);
    }

    private static Fragment openPasswordChange(MainActivity main) {
        Fragment page = menu(main, R.id.setting, "修改密码");
        assertTrue(page instanceof UpdatePasswordFragment);
        return page;
    }

    private static void fill(Fragment page, String oldPassword, String newPassword, String again) {
        ((EditText) page.requireView().findViewById(R.id.etOldPassword)).setText(oldPassword);
        ((EditText) page.requireView().findViewById(R.id.etNewPassword)).setText(newPassword);
        ((EditText) page.requireView().findViewById(R.id.etAgainNewPassword)).setText(again);
    }

    private long lastSave;

    private void assertToastAfterClick(View save, int message) {
        long wait = lastSave + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            pause(wait);
        }
        lastSave = System.currentTimeMillis();
        ShadowToast.reset();
        click(save);
        assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
    }

    private String password(String account) throws Exception {
        return (String) rows("select DLMM from CZRYJBQK where DLBH = ?", account).get(0).get("dlmm");
    }

    /** The class of the next activity started, passing over the system's permission dialogs (null: none yet). */
    private static String nextStarted(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A second click on the same view must wait out DoubleClickHelper's one-second window. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
