package com.ixletia.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixletia.warehouse.ui.login.LoginActivity;
import com.ixletia.warehouse.ui.main.MainActivity;
import com.ixletia.warehouse.ui.main.MainFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import gateway.Gateway;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: each test gets its own company database on the gateway stand-in, which
 * runs in-process on a free loopback port; the JVM proxy sends the fixed hosts the app names there.
 * Taps run on a virtual click clock and waits run the main looper's clock, so no step sleeps a fixed time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final AtomicInteger COMPANIES = new AtomicInteger();

    /** The company (db_name) of this test: a fresh copy of the seeded database. */
    protected String company;
    /** The main screen the last {@link #login} opened. */
    protected MainActivity main;
    private final TestScheduler clickClock = new TestScheduler();

    @Before
    public void startGateway() throws Exception {
        int port = Gateway.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        company = "company" + COMPANIES.incrementAndGet();
    }

    /**
     * The app's guard against a second click on a view within 1 s (DoubleClickHelper) times out on RxJava's
     * computation scheduler; on a virtual clock each tap comes a second after the last one without sleeping.
     */
    @Before
    public void virtualClickClock() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clickClock);
    }

    @After
    public void realClickClock() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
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
        tap(login, R.id.cbPrivacy);
        tap(login, R.id.login);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run, its clock going on (posts, refresh animations), while the app's background requests
     * are answered, until the condition holds (10 s at most).
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Lets half a second of the main looper's clock pass, as a user does before the next gesture, and then waits
     * until the lists of the main screen have finished refreshing or loading (a list takes a new refresh only then).
     */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> main == null || resting(main.getWindow().getDecorView()));
    }

    private static boolean resting(View view) {
        if (view instanceof SmartRefreshLayout && view.isShown() && ((SmartRefreshLayout) view).getState() != RefreshState.None) {
            return false;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!resting(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Clicks the view a second after the last tap (past the app's double-click guard) and lets the app settle. */
    protected void tap(View view) {
        clickClock.advanceTimeBy(1, TimeUnit.SECONDS);
        view.performClick();
        settle();
    }

    protected void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the view with this id on the screen on top. */
    protected void tap(int id) {
        tap(view(id));
    }

    /** Taps the shown text on the screen on top, waiting for it to appear first. */
    protected void tap(String text) {
        waitUntil(() -> screen() != null && find(screen().getView(), text) != null);
        tap(find(screen().getView(), text));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into a field of the screen on top as a user does: the field has the focus. */
    protected static void enter(View field, String text) {
        field.requestFocus();
        ((TextView) field).setText(text);
        idle();
    }

    protected void enter(int id, String text) {
        enter(view(id), text);
    }

    /** Goes back to the main screen's summary. */
    protected void backToMain() {
        while (!(screen() instanceof MainFragment)) {
            main.onBackPressed();
            settle();
        }
    }

    /**
     * Taps a bottom button of the main screen (R.id.purchase, delivery, inventory, setting) and, when it opens
     * the pop-up menu, the entry with that text; returns the fragment then on top.
     */
    protected Fragment menu(int button, String entry) {
        tap(main, button);
        PopupWindow popup = popup();
        if (entry != null && popup != null && popup.isShowing()) {
            tap(find(popup.getContentView(), entry));
        }
        return screen();
    }

    /** The last pop-up window shown. */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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

    /** The screen on top of the main screen's content frame. */
    protected Fragment screen() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getId() == R.id.contentFrame) {   // not the libraries' own (Glide, ImmersionBar)
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The view with this id on the screen on top (null while that screen has no view). */
    protected View view(int id) {
        View root = screen() == null ? null : screen().getView();
        return root == null ? null : root.findViewById(id);
    }

    protected String text(int id) {
        return text(screen().getView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The last dialog shown. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** The content of the shown dialog that holds this text (waits for it). */
    protected static View dialog(String text) {
        View[] found = new View[1];
        waitUntil(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                View content = dialogs.get(i).getWindow().getDecorView();
                if (dialogs.get(i).isShowing() && find(content, text) != null) {
                    found[0] = content;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the app's wait dialog shows (a request is under way). */
    protected static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), "加载中…") != null) {
                return true;
            }
        }
        return false;
    }

    /** Taps this text in the shown dialog that holds it. */
    protected void tapInDialog(String text) {
        tap(find(dialog(text), text));
    }

    /** Taps the button with this text in the shown dialog that asks the question. */
    protected void answer(String question, String button) {
        tap(find(dialog(question), button));
    }

    /** Rows of a query on this test's company database. */
    protected List<Map<String, Object>> rows(String sql, Object... params) throws Exception {
        return Gateway.query(company, sql, params);
    }

    /** The one row of a query on this test's company database. */
    protected Map<String, Object> row(String sql, Object... params) throws Exception {
        List<Map<String, Object>> found = rows(sql, params);
        assertEquals(sql, 1, found.size());
        return found.get(0);
    }

    /** Changes this test's company database. */
    protected void update(String sql, Object... params) throws Exception {
        Gateway.update(company, sql, params);
    }

    /** Compares a number (or its text) from the screen or the database with the expected value. */
    protected static void assertNumber(double expected, Object actual) {
        assertEquals(expected, new BigDecimal(actual.toString()).doubleValue(), 0.00001);
    }

    /** The date this many days from today, as yyyy-MM-dd. */
    protected static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }
}
