package com.ixletia.warehouse.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.UserConstants;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.ui.delivery.StoreDeliveryFragment;
import com.ixletia.warehouse.ui.delivery.StoreDeliveryImportListFragment;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.inventory.InventoryListFragment;
import com.ixletia.warehouse.ui.login.LoginActivity;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsFragment;
import com.ixletia.warehouse.ui.purchase.stock.order.StockOrderListFragment;
import com.ixletia.warehouse.ui.purchase.store.order.PurchaseFragment;
import com.ixletia.warehouse.ui.setting.BaseParamsSettingFragment;
import com.ixletia.warehouse.ui.setting.UpdatePasswordFragment;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.LogcatHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** J8-J10, J12, J14, J15: the main screen's summary, its buttons and menus, logout, scan and log capture. */
public class MainTest extends AppTestCase {

    @Test
    public void summaryShowsPendingOrdersAndSavesTheSwitches() throws Exception {
        update("update ZBJBCSSZ set BY5 = '1', BY1 = '0', BY2 = '1'");
        MainActivity main = login("demo", "123");
        TextView count = main.findViewById(R.id.tvStoreNotDeliveryNum);
        waitUntil(() -> count.getText().toString().matches("\\d+单"));
        assertEquals("3单", count.getText().toString());
        assertEquals("首页", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertTrue(SpDataManager.getInstance().getIsOpenRate() && UserConstants.isOpenRate);
        assertFalse(SpDataManager.getInstance().getIsNegativeInventory() || UserConstants.isNegativeInventory);
        assertTrue(SpDataManager.getInstance().getIsShelfLife() && UserConstants.isShelfLife);

        // J10: the card opens the list of those orders
        View card = main.findViewById(R.id.cvStoreNotDeliveryContent);
        assertTrue(card.isShown());
        click(card);
        assertTrue(top(main) instanceof StoreDeliveryImportListFragment);
        RecyclerView list = top(main).requireView().findViewById(R.id.rvOrderList);
        waitWithClock(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void everyButtonAndMenuEntryOpensItsModule() {
        MainActivity main = login("demo", "123");
        assertOpens(main, R.id.purchase, "店内要货", DepartmentFragment.class);
        assertOpens(main, R.id.setting, "修改密码", UpdatePasswordFragment.class);
        assertOpens(main, R.id.delivery, null, StoreDeliveryFragment.class);
        assertOpens(main, R.id.inventory, null, InventoryListFragment.class);
        assertOpens(main, R.id.purchase, "订货单", StockOrderListFragment.class);
        assertOpens(main, R.id.setting, "参数设置", BaseParamsSettingFragment.class);
        assertOpens(main, R.id.purchase, "采购入库", StockGoodsFragment.class);
    }

    @Test
    public void adminPassesEveryCheck() {
        MainActivity main = login("0000", "123");
        assertOpens(main, R.id.purchase, "店内要货", DepartmentFragment.class);
        assertTrue(SpDataManager.getInstance().getIsMultipleStores());
        assertOpens(main, R.id.delivery, null, StoreDeliveryFragment.class);
        assertOpens(main, R.id.inventory, null, InventoryListFragment.class);
        assertOpens(main, R.id.purchase, "订货单", StockOrderListFragment.class);
    }

    @Test
    public void userWithoutFlagsIsRefused() {
        MainActivity main = login("guest", "123");
        String refused = RuntimeEnvironment.getApplication().getString(R.string.no_corresponding_permissions);
        for (int button : new int[] {R.id.purchase, R.id.delivery, R.id.inventory}) {
            ShadowToast.reset();
            Fragment shown = menu(main, button, null);
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            assertTrue(shown instanceof MainFragment);
        }
        assertFalse(main.findViewById(R.id.cvStoreNotDeliveryContent).isShown());
    }

    @Test
    public void logoutAsksFirst() {
        MainActivity main = login("demo", "123");
        menu(main, R.id.setting, "注销登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要注销登录吗？", ((TextView) dialog.findViewById(R.id.tvTipContent)).getText().toString());
        click(dialog.findViewById(R.id.tvCancel));
        assertFalse(dialog.isShowing());
        assertNull(nextStarted(main));

        pause(1100);
        menu(main, R.id.setting, "注销登录");
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tvSure));
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scanFromStoreOrderingGoodsReachesTheSearch() {
        // the mobile user orders for one store only: the menu goes straight to store ordering
        MainActivity main = login("13800000000", "123");
        menu(main, R.id.purchase, "店内要货");
        waitUntil(() -> top(main) instanceof PurchaseFragment);
        View scan = main.findViewById(R.id.ivScanCode);
        click(scan);
        answerPermission(main, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals("没有访问摄像机的权限！", ShadowToast.getTextOfLatestToast());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pause(1100);
        click(scan);
        Intent camera = nextStarted(main);
        assertEquals(CustomCaptureActivity.class.getName(), camera.getComponent().getClassName());
        CustomCaptureActivity scanner = Robolectric.buildActivity(CustomCaptureActivity.class, camera).setup().get();
        assertEquals("扫描商品条码", ((TextView) scanner.findViewById(R.id.title)).getText().toString());
        click(scanner, R.id.left_title);
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, "6901000000011").putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13"));
        idle();
        assertEquals("6901000000011", ((EditText) main.findViewById(R.id.etSearch)).getText().toString());
    }

    @Test
    public void logCaptureNeverStopsTheStart() throws Exception {
        MainActivity main = login("demo", "123");
        answerPermission(main, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals("你拒绝了权限申请！", ShadowToast.getTextOfLatestToast());
        assertSummaryLoads(main);

        // with the storage grant (older Android) capture starts: today's file opens, files past 7 days go
        Field instance = LogcatHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);   // as in a new process
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(main.getExternalFilesDir("ixletia"), "log");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File old = logFile(dir, -8);
        File recent = logFile(dir, -3);
        assertTrue(old.createNewFile() && recent.createNewFile());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !old.exists());
        assertTrue(recent.exists() && logFile(dir, 0).exists());
        assertSummaryLoads(again);
        LogcatHelper.getInstance(again).stop();
    }

    // ------------------------------------------------------------------------------------------------ helpers

    private final Map<Integer, Long> lastClick = new HashMap<>();

    /** Opens a module by its button (and menu entry); a button clicked again waits out DoubleClickHelper's 1 s. */
    private void assertOpens(MainActivity main, int button, String entry, Class<? extends Fragment> module) {
        long wait = lastClick.getOrDefault(button, 0L) + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            pause(wait);
        }
        lastClick.put(button, System.currentTimeMillis());
        menu(main, button, entry);
        waitUntil(() -> module.isInstance(top(main)));
        back(main);
    }

    private static void assertSummaryLoads(MainActivity main) {
        TextView count = main.findViewById(R.id.tvStoreNotDeliveryNum);
        waitUntil(() -> count.getText().toString().matches("\\d+单"));
        assertTrue(top(main) instanceof MainFragment);
    }

    private static File logFile(File dir, int days) {
        return new File(dir, "Warehouse-" + DateUtils.getDateFormat(DateUtils.getDateAfter(days)) + ".log");
    }

    private static void back(MainActivity main) {
        main.onBackPressed();
        idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (app.getLatestPopupWindow() != null) {
            app.getLatestPopupWindow().dismiss();
        }
    }

    /** The next activity the screen started, passing over the system's permission dialogs. */
    private static Intent nextStarted(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** Answers the app's last permission request as the system would. */
    private static void answerPermission(MainActivity main, String permission, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[request.requestedPermissions.length - 1]);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** A second click on the same view must wait out DoubleClickHelper's one-second window. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Like waitUntil, but lets the main looper's clock run (for animations such as the list's auto refresh). */
    private static void waitWithClock(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private void update(String sql, Object... params) throws Exception {
        gateway.Gateway.update(company, sql, params);
    }
}
