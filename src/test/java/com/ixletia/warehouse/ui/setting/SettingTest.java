/*
 * Robolectric tests of the two pages reached from the main screen's setting menu. Each test starts
 * by logging in as demo with password 123. The password tests first walk the form's input checks
 * in order. They then try a wrong old password and a right one, reading the stored password back
 * from the company database after each. Finally they prove the new password by logging in again
 * through LoginActivity. The rate test flips the base-parameter toggle twice and checks that both
 * the saved setting and UserConstants.isOpenRate follow each tap.
 */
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

/** Change password and base parameters, both from the main screen's setting menu. */
public class SettingTest extends AppTestCase {

    @Test
    public void passwordChangeAsksForAllThreeFields() {
        login("demo", "123");
        openPasswordChange();
        // The same Save view is reused for every attempt, because each attempt fails validation
        // and the page stays open.
        View save = view(R.id.tvSave);
        // Each case leaves exactly one field wrong, so the toast names the check that fired: empty
        // old, empty new, empty repeat, then "456" against "457".
        fill("", "456", "456");
        assertToastAfterClick(save, R.string.please_input_old_password);
        fill("123", "", "456");
        assertToastAfterClick(save, R.string.please_input_new_password);
        fill("123", "456", "");
        assertToastAfterClick(save, R.string.please_again_input_new_password);
        fill("123", "456", "457");
        assertToastAfterClick(save, R.string.passwords_are_inconsistent);
    }

    @Test
    public void passwordChangeChecksTheOldPasswordAndSavesTheNewOne() throws Exception {
        login("demo", "123");
        openPasswordChange();
        assertEquals("demo", text(R.id.tvUserNameValue));
        View save = view(R.id.tvSave);
        // "124" passes every form check, so only the old-password comparison can reject it.
        fill("124", "456", "456");
        tap(save);
        // The toast is waited for rather than read at once, so the rejection may arrive later than
        // the click; the stored password must still be "123" afterwards.
        waitForToast("原密码不正确");
        assertEquals("123", password("demo"));

        fill("123", "456", "456");
        tap(save);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.update_success));
        assertEquals("456", password("demo"));
        // A successful save leaves the password page and returns to the main screen.
        assertTrue(screen() instanceof MainFragment);

        // the new password logs in
        LoginActivity login = openLogin();
        // Tapping toggles the box, so it is tapped only when unchecked; tapping a checked box
        // would clear it.
        if (!((CheckBox) login.findViewById(R.id.cbPrivacy)).isChecked()) {
            tap(login, R.id.cbPrivacy);
        }
        type(login, R.id.etAccount, "demo");
        type(login, R.id.etPassword, "456");
        tap(login, R.id.login);
        // Success means LoginActivity started MainActivity, which only happens if "456" was
        // accepted.
        waitUntil(() -> MainActivity.class.getName().equals(nextStarted(login)));
    }

    @Test
    public void rateSwitchIsSaved() {
        login("demo", "123");
        TextView count = main.findViewById(R.id.tvStoreNotDeliveryNum);
        // The toggle's first state is read only after this count has loaded, so a late server
        // value cannot flip it under the test.
        waitUntil(() -> count.getText().toString().endsWith("单"));   // the server's switches are in
        Fragment page = menu(R.id.setting, "参数设置");
        assertTrue(page instanceof BaseParamsSettingFragment);
        assertEquals("参数设置", text(R.id.title));
        ToggleButton rate = (ToggleButton) view(R.id.tbOpenRateValue);
        assertFalse(rate.isChecked());

        // Each tap must update the stored flag and the UserConstants copy together: on, then off
        // again.
        tap(rate);
        assertTrue(SpDataManager.getInstance().getIsOpenRate());
        assertTrue(UserConstants.isOpenRate);
        tap(rate);
        assertFalse(SpDataManager.getInstance().getIsOpenRate());
        assertFalse(UserConstants.isOpenRate);
        tap(R.id.left_title);
        assertTrue(screen() instanceof MainFragment);
    }

    private void openPasswordChange() {
        assertTrue(menu(R.id.setting, "修改密码") instanceof UpdatePasswordFragment);
    }

    private void fill(String oldPassword, String newPassword, String again) {
        ((EditText) view(R.id.etOldPassword)).setText(oldPassword);
        ((EditText) view(R.id.etNewPassword)).setText(newPassword);
        ((EditText) view(R.id.etAgainNewPassword)).setText(again);
    }

    /**
     * Clearing the toasts first makes the latest toast the one this click raised, not one left
     * from the previous attempt.
     */
    private void assertToastAfterClick(View save, int message) {
        ShadowToast.reset();
        tap(save);
        assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
    }

    private String password(String account) throws Exception {
        // The SQL names the column DLMM, but the row is read with the lower-case key "dlmm".
        return (String) rows("select DLMM from CZRYJBQK where DLBH = ?", account).get(0).get("dlmm");
    }

    /** The class of the next activity started, passing over the system's permission dialogs (null: none yet). */
    private static String nextStarted(Activity activity) {
        Intent next;
        // Robolectric's getNextStartedActivity removes the intent it returns. Each pass therefore
        // moves on, skipping intents with no component until a real activity or the end of the
        // queue (null) is reached.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }
}
