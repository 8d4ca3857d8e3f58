package com.ixletia.warehouse.ui.department;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.main.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;

/** Steps the picker tests share: taps on the screen on top, the picker's rows, and waiting for list refreshes. */
public abstract class PickerTestCase extends AppTestCase {
    protected MainActivity main;
    private final TestScheduler clickClock = new TestScheduler();

    /**
     * The app's guard against a second click on a view within 1 s (DoubleClickHelper) times out on RxJava's
     * computation scheduler; on a virtual clock a test moves past it without sleeping.
     */
    @Before
    public void virtualClickClock() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clickClock);
    }

    @After
    public void realClickClock() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** The screen on top of the main screen's content frame. */
    protected Fragment onTop() {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Clicks the view a second after the last click and lets the app settle. */
    protected void tap(View view) {
        clickClock.advanceTimeBy(1, TimeUnit.SECONDS);
        click(view);
        settle();
    }

    protected void tap(int id) {
        tap(onTop().getView().findViewById(id));
    }

    /** Clicks the shown text on the screen on top, waiting for it to appear first. */
    protected void tap(String text) {
        waitUntil(() -> find(onTop().getView(), text) != null);
        tap(find(onTop().getView(), text));
    }

    protected String text(int id) {
        return ((TextView) onTop().getView().findViewById(id)).getText().toString();
    }

    /** Types into the picker's filter box. */
    protected void filter(String text) {
        ((TextView) onTop().getView().findViewById(R.id.etSearch)).setText(text);
        idle();
    }

    /** The names the picker on top shows, in order (empty when the list is hidden or the picker not yet open). */
    protected List<String> pickerRows() {
        RecyclerView list = onTop().getView().findViewById(R.id.list);
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    /** Waits until the picker on top has loaded its list and returns it. */
    protected List<String> loadedPickerRows() {
        waitUntil(() -> !pickerRows().isEmpty());
        return pickerRows();
    }

    /** Rows the order list on top shows (an empty result hides the list and keeps its old rows). */
    protected int listRows() {
        RecyclerView list = onTop().getView().findViewById(R.id.rvOrderList);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }

    /**
     * Runs the main looper's clock (posts, refresh animations) while the gateway answers, until the list on top,
     * if it has one, has finished refreshing.
     */
    protected void settle() {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View view = onTop() == null || onTop().getView() == null ? null : onTop().getView().findViewById(R.id.srlOrderList);
            if (i >= 10 && (view == null || ((SmartRefreshLayout) view).getState() == RefreshState.None)) {
                return;
            }
            if (i > 400) {
                throw new AssertionError("the list did not finish refreshing");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
