package com.ixletia.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixletia.warehouse.ui.login.LoginActivity;
import com.ixletia.warehouse.ui.main.MainActivity;

import gateway.Gateway;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: each test gets its own company database on the gateway stand-in, which
 * runs in-process on a free loopback port; the JVM proxy sends the fixed hosts the app names there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final AtomicInteger COMPANIES = new AtomicInteger();

    /** The company (db_name) of this test: a fresh copy of the seeded database. */
    protected String company;

    @Before
    public void startGateway() throws Exception {
        int port = Gateway.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        company = "company" + COMPANIES.incrementAndGet();
    }

    /** Opens the login screen as another app would, with this test's server in the extras. */
    protected LoginActivity openLogin() {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("server_address", "127.0.0.1")
                .putExtra("server_port", String.valueOf(Gateway.port()))
                .putExtra("company_sno", company);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Logs in with account and password from the login screen and opens the main screen it starts. */
    protected MainActivity login(String account, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, password);
        click(login, R.id.cbPrivacy);
        click(login, R.id.login);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's background requests run until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Clicks a bottom button of the main screen (R.id.purchase, delivery, inventory, setting) and, when it opens
     * the pop-up menu, the entry with that text; returns the fragment then on top.
     */
    protected static Fragment menu(MainActivity main, int button, String entry) {
        click(main, button);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (entry != null && popup != null && popup.isShowing()) {
            click(find(popup.getContentView(), entry));
        }
        idle();
        return top(main);
    }

    /** The shown view whose text is exactly this text (for a TextView inside a row, the row's clickable parent). */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            View view = root;
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment on top of the main screen's content frame (headless library fragments, e.g. Glide's, skipped). */
    protected static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getId() == R.id.contentFrame) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** Rows of a query on this test's company database. */
    protected List<Map<String, Object>> rows(String sql, Object... params) throws Exception {
        return Gateway.query(company, sql, params);
    }
}
