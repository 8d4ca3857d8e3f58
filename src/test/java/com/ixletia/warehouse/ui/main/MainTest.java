/*
 * Drives the main screen after a login: the summary card, the purchase, delivery, inventory and
 * setting buttons with their menu entries, the logout dialog, the camera scan and log capture. The
 * logged-in user decides what opens: demo reaches every module, while guest is refused with a
 * toast on each button. Permission requests are answered by hand through answerPermission.
 * nextStarted skips the permission intents Robolectric records, so the next real activity start
 * can be asserted.
 */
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/** The main screen's summary, its buttons and menus, logout, scan and log capture. */
public class MainTest extends AppTestCase {

    @Test
    public void summaryShowsPendingOrdersAndSavesTheSwitches() throws Exception {
        // Two of these switch columns are set to '1' and one to '0'. After login exactly one of
        // the three settings must be off, and SpDataManager and UserConstants must agree on each.
        update("update ZBJBCSSZ set BY5 = '1', BY1 = '0', BY2 = '1'");
        login("demo", "123");
        TextView count = main.findViewById(R.id.tvStoreNotDeliveryNum);
        // The count loads after the screen appears, so the test waits for a number followed by 单
        // before asserting the seeded 3 pending orders.
        waitUntil(() -> count.getText().toString().matches("\\d+单"));
        assertEquals("3单", count.getText().toString());
        assertEquals("首页", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertTrue(SpDataManager.getInstance().getIsOpenRate() && UserConstants.isOpenRate);
        assertFalse(SpDataManager.getInstance().getIsNegativeInventory() || UserConstants.isNegativeInventory);
        assertTrue(SpDataManager.getInstance().getIsShelfLife() && UserConstants.isShelfLife);

        // The card opens the list of those orders
        View card = main.findViewById(R.id.cvStoreNotDeliveryContent);
        assertTrue(card.isShown());
        tap(card);
        assertTrue(screen() instanceof StoreDeliveryImportListFragment);
        RecyclerView list = screen().requireView().findViewById(R.id.rvOrderList);
        // The order list fills asynchronously; its three rows match the 3 on the card.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void everyButtonAndMenuEntryOpensItsModule() {
        login("demo", "123");
        assertOpens(R.id.purchase, "店内要货", DepartmentFragment.class);
        assertOpens(R.id.setting, "修改密码", UpdatePasswordFragment.class);
        // A null entry means the button opens its module without going through a menu.
        assertOpens(R.id.delivery, null, StoreDeliveryFragment.class);
        assertOpens(R.id.inventory, null, InventoryListFragment.class);
        assertOpens(R.id.purchase, "订货单", StockOrderListFragment.class);
        assertOpens(R.id.setting, "参数设置", BaseParamsSettingFragment.class);
        assertOpens(R.id.purchase, "采购入库", StockGoodsFragment.class);
    }

    @Test
    public void adminPassesEveryCheck() {
        login("0000", "123");
        assertOpens(R.id.purchase, "店内要货", DepartmentFragment.class);
        assertTrue(SpDataManager.getInstance().getIsMultipleStores());
        assertOpens(R.id.delivery, null, StoreDeliveryFragment.class);
        assertOpens(R.id.inventory, null, InventoryListFragment.class);
        assertOpens(R.id.purchase, "订货单", StockOrderListFragment.class);
    }

    @Test
    public void userWithoutFlagsIsRefused() {
        login("guest", "123");
        String refused = RuntimeEnvironment.getApplication().getString(R.string.no_corresponding_permissions);
        for (int button : new int[] {R.id.purchase, R.id.delivery, R.id.inventory}) {
            // The toasts are cleared for each button, so the refusal text must come from this tap
            // and not the one before.
            ShadowToast.reset();
            Fragment shown = menu(button, null);
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            // A refused tap leaves the summary fragment in place.
            assertTrue(shown instanceof MainFragment);
        }
        assertFalse(main.findViewById(R.id.cvStoreNotDeliveryContent).isShown());
    }

    @Test
    public void logoutAsksFirst() {
        login("demo", "123");
        menu(R.id.setting, "注销登录");
        Dialog dialog = dialog();
        assertEquals("确定要注销登录吗？", dialogText(R.id.tvTipContent));
        tap(dialog.findViewById(R.id.tvCancel));
        assertFalse(dialog.isShowing());
        assertNull(nextStarted(main));

        menu(R.id.setting, "注销登录");
        // The earlier Dialog reference is showing again, so the screen reuses one dialog object
        // for every logout.
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.tvSure));
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scanFromStoreOrderingGoodsReachesTheSearch() {
        // the mobile user orders for one store only: the menu goes straight to store ordering
        login("13800000000", "123");
        menu(R.id.purchase, "店内要货");
        waitUntil(() -> screen() instanceof PurchaseFragment);
        View scan = main.findViewById(R.id.ivScanCode);
        tap(scan);
        // Answering the camera request with a denial must produce the camera-permission toast.
        answerPermission(main, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        assertEquals("没有访问摄像机的权限！", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, the tap starts the capture screen. Its intent is then
        // run through Robolectric to check the title and that its back button finishes it.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(scan);
        Intent camera = nextStarted(main);
        assertEquals(CustomCaptureActivity.class.getName(), camera.getComponent().getClassName());
        CustomCaptureActivity scanner = Robolectric.buildActivity(CustomCaptureActivity.class, camera).setup().get();
        assertEquals("扫描商品条码", ((TextView) scanner.findViewById(R.id.title)).getText().toString());
        tap(scanner, R.id.left_title);
        assertTrue(scanner.isFinishing());
        // The scan comes back to the main screen as the capture screen's OK result carrying an
        // EAN-13 code. After idle() the code must appear in the ordering screen's search box.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, "6901000000011").putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13"));
        idle();
        assertEquals("6901000000011", ((EditText) main.findViewById(R.id.etSearch)).getText().toString());
    }

    @Test
    public void logCaptureNeverStopsTheStart() throws Exception {
        login("demo", "123");
        // Storage is denied first: the toast appears and the summary still loads.
        answerPermission(main, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals("你拒绝了权限申请！", ShadowToast.getTextOfLatestToast());
        assertSummaryLoads();

        // with the storage grant (older Android) capture starts: today's file opens, files past 7 days go
        Field instance = LogcatHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Clearing the singleton makes the rebuilt activity get a new helper instead of the one
        // created at the first start.
        instance.set(null, null);   // as in a new process
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(main.getExternalFilesDir("ixletia"), "log");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // Offsets of -8 and -3 days sit either side of the retention limit; today's file is
        // created by the capture itself.
        File old = logFile(dir, -8);
        File recent = logFile(dir, -3);
        assertTrue(old.createNewFile() && recent.createNewFile());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new MainActivity runs the start-up again, now with storage granted and the media
        // mounted.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !old.exists());
        assertTrue(recent.exists() && logFile(dir, 0).exists());
        assertSummaryLoads();
        // Stopping capture keeps the helper from running on into later tests.
        LogcatHelper.getInstance(main).stop();
    }

    // ------------------------------------------------------------------------------------------------ helpers

    /** Opens a module by its button (and menu entry) and goes back. */
    private void assertOpens(int button, String entry, Class<? extends Fragment> module) {
        // Modules may appear only after the looper runs, so this polls. backToMain restores the
        // summary for the next call.
        menu(button, entry);
        waitUntil(() -> module.isInstance(screen()));
        backToMain();
    }

    private void assertSummaryLoads() {
        TextView count = main.findViewById(R.id.tvStoreNotDeliveryNum);
        // A count of digits plus 单 shows the summary has finished loading, and the summary
        // fragment must still be the screen.
        waitUntil(() -> count.getText().toString().matches("\\d+单"));
        assertTrue(screen() instanceof MainFragment);
    }

    private static File logFile(File dir, int days) {
        // For example, days -8 gives "Warehouse-" plus the date eight days before today in the
        // DateUtils format, plus ".log".
        return new File(dir, "Warehouse-" + DateUtils.getDateFormat(DateUtils.getDateAfter(days)) + ".log");
    }

    /** The next activity the screen started, passing over the system's permission dialogs. */
    private static Intent nextStarted(Activity activity) {
        Intent next;
        // Permission requests are recorded as started activities with ACTION_REQUEST_PERMISSIONS,
        // so they are drained here. Null means no other activity was started.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** Answers the app's last permission request as the system would. */
    private static void answerPermission(MainActivity main, String permission, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Only the last permission of the last request is checked, so a request bundling several
        // passes when the named one comes last.
        assertEquals(permission, request.requestedPermissions[request.requestedPermissions.length - 1]);
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same result before the activity's callback
        // runs. idle() then lets any toast or follow-up work run.
        Arrays.fill(results, result);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

}
