/*
 * Runs the store-ordering screens end to end. After login, demo reaches the goods page through a
 * store picker, puts quantities into a local cart, submits it as an order and browses orders.
 * Several tests change server rows with update() midway to see how the screens react. The cart is
 * read back through the app's Room DAO, and submitted orders from PSDJBXX and PSDMXXX. View
 * lookups go through collect, which walks the top screen's view tree and keeps only views actually
 * visible. Pager pages beside the current one and hidden views therefore never count, and lookups
 * return null or an empty list when nothing matches.
 */
package com.ixletia.warehouse.ui.purchase.store.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.client.android.Intents;
import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.GoodsInfo;
import com.ixletia.warehouse.data.database.AppDatabase;
import com.ixletia.warehouse.dialog.InputNumDialog;
import com.ixletia.warehouse.dialog.WaitDialog;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.utils.DateUtils;

import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Store ordering 店内要货: entry, goods, the local cart, submit, order list and detail, store change. */
@Config(qualifiers = "w360dp-h1600dp")
public class StoreOrderingTest extends AppTestCase {

    /** The cart table is one process-wide Room database: every test starts with it empty. */
    @Before
    public void emptyCart() {
        // Deleting with a null where clause removes every row of the goods table, bypassing the
        // DAO.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase()
                .delete("goods", null, null);
    }

    /**
     * Store M02 has BY2 cleared, so choosing it gives a toast and the picker stays. 一号门店 opens the
     * goods page titled with the store's name. The empty cart shows its no-data view with no
     * submit button. The order tab lists orders under three status tabs.
     */
    @Test
    public void entryWithSeveralStoresGoesThroughThePicker() throws Exception {
        update("UPDATE MDDHCSSZ SET BY2 = NULL WHERE BMBH = ?", "M02");
        login("demo", "123");
        openPicker();
        tap(find(view(), "二号门店"));
        waitForToast("请先设置该门店对应的仓库");
        assertTrue(screen() instanceof DepartmentFragment);

        tap(find(view(), "一号门店"));
        waitUntil(() -> screen() instanceof PurchaseFragment && find(view(), "白菜") != null);
        assertEquals("一号门店", shownText(R.id.right_title));
        tap(shown(R.id.shoppingCart));
        assertEquals("一号门店", shownText(R.id.title));
        assertTrue(shown(R.id.ivNoData) != null && shown(R.id.tvSubmit) == null);
        tap(shown(R.id.order));
        waitUntil(() -> find(view(), "DHD.20240601.201") != null);
        assertEquals(List.of("全部", "未审核", "已审核"), texts(R.id.tv_tab_title));
        tap(shown(R.id.goods));
        assertTrue(find(view(), "白菜") != null);
    }

    /**
     * Shows the tabs and all six goods. Search narrows by name, by a letter code or by a barcode,
     * and an empty search brings all six back. For the scan, camera permission is granted and the
     * started scanner intent is answered with a barcode and format. The result fills the search
     * box, narrows the list to 鸡蛋 and opens its quantity dialog.
     */
    @Test
    public void goodsByTabSearchAndScan() {
        openOrdering();
        assertEquals(List.of("全部", "蔬菜", "肉禽蛋", "调料"), texts(R.id.tv_tab_title));
        assertEquals(List.of("白菜", "土豆", "猪肉", "鸡蛋", "酱油", "食盐"), texts(R.id.tvProductName));
        assertEquals("2.5000", shownText(R.id.tvPrice));
        search("土豆");
        assertEquals(List.of("土豆"), texts(R.id.tvProductName));
        search("jy");
        assertEquals(List.of("酱油"), texts(R.id.tvProductName));
        search("6901000000066");
        assertEquals(List.of("食盐"), texts(R.id.tvProductName));
        search("");
        assertEquals(6, texts(R.id.tvProductName).size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(shown(R.id.ivScanCode));
        // The scanner is started for a result; the test feeds the reply back as that result.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(Intents.Scan.RESULT, "6901000000042").putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13"));
        idle();
        assertEquals("6901000000042", shownText(R.id.etSearch));
        assertEquals(List.of("鸡蛋"), texts(R.id.tvProductName));
        assertTrue(dialog().isShowing());
        assertEquals("鸡蛋", dialogText(R.id.tvGoodsName));
    }

    /**
     * Renaming DMYCLSSLB makes the goods query fail: the toast names the table and no tabs appear.
     * After the table is renamed back, a fresh visit adds no toast at all, so the earlier error is
     * not shown again.
     */
    @Test
    public void failedGoodsLoadIsShown() throws Exception {
        update("ALTER TABLE DMYCLSSLB RENAME TO DMYCLSSLB_OLD");
        login("demo", "123");
        openPicker();
        tap(find(view(), "一号门店"));
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("DMYCLSSLB"));
        assertTrue(screen() instanceof PurchaseFragment && shown(R.id.tv_tab_title) == null);

        // once the server answers again, a new visit shows the goods and not the old error
        tap(shown(R.id.left_title));
        update("ALTER TABLE DMYCLSSLB_OLD RENAME TO DMYCLSSLB");
        int toasts = ShadowToast.shownToastCount();
        reopenOrdering();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * The badge counts lines, not units, so 3 白菜 shows "1". Cart rows are kept per user, warehouse
     * and store, here P01 and M01. After Y002 is switched off with BY2 '0', reopening drops 土豆
     * from both the screen and Room.
     */
    @Test
    public void cartIsKeptInRoomAndFollowsTheCatalogue() throws Exception {
        openOrdering();
        assertNull(shown(R.id.tvCartNum));
        quantity("白菜", "3", null);
        await("1", () -> shownText(R.id.tvCartNum));
        assertTrue(find(view(), "3斤") != null);
        quantity("土豆", "2", null);
        await("2", () -> shownText(R.id.tvCartNum));
        assertEquals(List.of("Y001 3.0", "Y002 2.0"), cart("P01", "M01"));

        // leave; the store stops offering 土豆; come back: the cart keeps 白菜 only
        tap(shown(R.id.left_title));
        waitUntil(() -> !(screen() instanceof PurchaseFragment));
        update("UPDATE YCLJBXX SET BY2 = '0' WHERE YCLBH = ?", "Y002");
        reopenOrdering();
        await("1", () -> shownText(R.id.tvCartNum));
        assertTrue(find(view(), "3斤") != null);
        assertEquals(List.of("Y001 3.0"), cart("P01", "M01"));
    }

    /**
     * An empty box gives 请输入数量 and "0" gives 数量不能小于0. 鸡蛋 with box 0 and package 15 is refused on
     * its minimum order quantity, which leaves the dialog open and the cart empty.
     */
    @Test
    public void quantityDialogRefusals() throws Exception {
        openOrdering();
        quantity("白菜", "", null);
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog().findViewById(R.id.etBox)).setText("0");
        tap(dialog().findViewById(R.id.tvSure));
        assertEquals("数量不能小于0", ShadowToast.getTextOfLatestToast());
        tap(dialog().findViewById(R.id.tvCancel));

        quantity("鸡蛋", "0", "15");
        assertEquals("请输入大于1.0000的起订数量", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(List.of(), cart("P01", "M01"));
    }

    /**
     * Price views show line totals and then the grand total: 3 × 2.5 = 7.5, 2 × 1.8 = 3.6, sum
     * 11.1. With 4 白菜 they become 10 and 13.6. Delete needs edit mode, a ticked line and a
     * confirm. It then removes the line from the screen, the badge and Room.
     */
    @Test
    public void cartEditSelectAndDelete() throws Exception {
        openCartOfTwo();
        assertEquals(List.of("白菜", "土豆"), texts(R.id.tvProductName));
        assertEquals(List.of("数量：3斤", "数量：2斤"), texts(R.id.tvNum));
        assertEquals("提交订单(2)", shownText(R.id.tvSubmit));
        assertEquals(List.of("7.5", "3.6", "11.1"), texts(R.id.tvPrice));

        quantity("白菜", "4", null);
        await(List.of("10", "3.6", "13.6"), () -> texts(R.id.tvPrice));
        assertEquals(List.of("数量：4斤", "数量：2斤"), texts(R.id.tvNum));
        assertEquals(List.of("Y001 4.0", "Y002 2.0"), cart("P01", "M01"));

        tap(find(view(), "编辑"));
        tap(shown(R.id.tvDelete));
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        tap(find(view(), "土豆").findViewById(R.id.cbCheck));
        tap(shown(R.id.tvDelete));
        assertEquals("确定删除选中的商品吗？", dialogText(R.id.tvTipContent));
        tap(dialog().findViewById(R.id.tvSure));
        await(List.of("白菜"), () -> texts(R.id.tvProductName));
        assertEquals("1", shownText(R.id.tvCartNum));
        assertEquals(List.of("Y001 4.0"), cart("P01", "M01"));
    }

    /**
     * The date dialog offers tomorrow. Confirming saves a single order, shows its detail and
     * empties the cart. The head row holds warehouse P01, store M01, jhclzt 2, total 11.1000 and
     * tomorrow's date. Lines carry quantity, unit price and subtotal, stored to four decimals.
     */
    @Test
    public void submitMakesOneAuditedOrderAndEmptiesTheCart() throws Exception {
        openCartOfTwo();
        tap(shown(R.id.tvSubmit));
        Dialog date = dialog();
        String tomorrow = DateUtils.getDateFormat(DateUtils.getDateAfter(1), DateUtils.YYYYMMDD);
        assertEquals(tomorrow, dialogText(R.id.tvDateValue));
        date.findViewById(R.id.tvSure).performClick();
        // while the order is saved a wait dialog covers the date dialog, so no second tap can reach its OK
        assertTrue(dialog() instanceof WaitDialog && dialog().isShowing());
        waitForToast("保存成功");
        waitUntil(() -> screen() instanceof OrderDetailFragment && "共2种商品".equals(shownText(R.id.tvGoodsTotalNum)));
        assertFalse(date.isShowing() || dialog().isShowing());
        assertEquals(List.of("白菜", "土豆"), texts(R.id.tvProductName));
        // The cart is checked with its own wait once the detail is showing.
        waitUntil(() -> cart("P01", "M01").isEmpty());

        // Numbers of orders made today begin with DHD. and today's date without dashes.
        List<Map<String, Object>> orders = rows("SELECT * FROM PSDJBXX WHERE PSDBH LIKE ?",
                "DHD." + DateUtils.getDateFormat(new Date(), DateUtils.YYYYMMDD_NOT_LINE) + ".%");
        assertEquals(1, orders.size());
        assertEquals("P01 M01 2 11.1000 " + tomorrow, values(orders.get(0), "pcbmbh", "prbmbh", "jhclzt", "zje", "sdrq"));
        List<String> lines = new ArrayList<>();
        for (Map<String, Object> line : rows("SELECT * FROM PSDMXXX WHERE PSDBH = ? ORDER BY XH", orders.get(0).get("psdbh"))) {
            lines.add(values(line, "xmbh", "jhsl", "jhdj", "jhjexj"));
        }
        assertEquals(List.of("Y001 3.0000 2.5000 7.5000", "Y002 2.0000 1.8000 3.6000"), lines);
    }

    /**
     * The first tab shows 201 as 未审核 and 202 as 已审核, and page 2 shows only 202. The search dialog
     * opens with 未审核 ticked and filters by number. Choosing 二号门店 through the store picker returns
     * to the same dialog, and clearing the number then lists 205.
     */
    @Test
    public void orderListTabsAndSearch() throws Exception {
        openOrdering();
        tap(shown(R.id.order));
        await(List.of("DHD.20240601.201", "DHD.20240601.202"), () -> texts(R.id.tvNoValue));
        assertEquals(List.of("未审核", "已审核"), texts(R.id.tvStatus));
        // the tab strip's own tap scrolls the pager smoothly, which needs drawn frames: the page is set directly
        ((ViewPager) shown(R.id.vpContent)).setCurrentItem(2, false);
        await(List.of("DHD.20240601.202"), () -> texts(R.id.tvNoValue));
        settle();

        // the search dialog filters the current tab: by number, then by another store
        tap(shown(R.id.right_title));
        // The same dialog object is shown again after the store picker, so this reference serves
        // the whole test.
        Dialog search = dialog();
        assertTrue(((CheckBox) search.findViewById(R.id.cbUnreviewed)).isChecked());
        ((TextView) search.findViewById(R.id.etNo)).setText("DHD.20240601.201");
        tap(search.findViewById(R.id.tvSearch));
        await(List.of("DHD.20240601.201"), () -> texts(R.id.tvNoValue));
        settle();
        tap(shown(R.id.right_title));
        tap(search.findViewById(R.id.tvStoreNameValue));
        waitUntil(() -> screen() instanceof DepartmentFragment && find(view(), "二号门店") != null);
        tap(find(view(), "二号门店"));
        waitUntil(() -> search.isShowing());
        assertEquals("二号门店", ((TextView) search.findViewById(R.id.tvStoreNameValue)).getText().toString());
        ((TextView) search.findViewById(R.id.etNo)).setText("");
        tap(search.findViewById(R.id.tvSearch));
        await(List.of("DHD.20240601.205"), () -> texts(R.id.tvNoValue));
    }

    /**
     * Order 202 opens with its warehouse, a total of ￥225, tomorrow's date and its two lines. Add,
     * start and end buttons are absent, and tapping a line opens no quantity dialog.
     */
    @Test
    public void orderDetailIsReadOnly() {
        openOrdering();
        tap(shown(R.id.order));
        tap("DHD.20240601.202");
        waitUntil(() -> screen() instanceof OrderDetailFragment && "共2种商品".equals(shownText(R.id.tvGoodsTotalNum)));
        assertEquals("中心仓库", shownText(R.id.tvDistributionWarehouseValue));
        assertEquals("￥225", shownText(R.id.tvTotalAmountValue));
        assertEquals(DateUtils.getDateFormat(DateUtils.getDateAfter(1), DateUtils.YYYYMMDD), shownText(R.id.tvDeliverDataValue));
        assertEquals(List.of("白菜", "猪肉"), texts(R.id.tvProductName));
        assertEquals(List.of("30", "10"), texts(R.id.tvNumValue));
        assertTrue(shown(R.id.addBtn) == null && shown(R.id.tvStartBtn) == null && shown(R.id.tvEndBtn) == null);
        tap(find(view(), "白菜"));
        assertFalse(dialog() instanceof InputNumDialog && dialog().isShowing());
    }

    /**
     * Y001 is renamed after the pages were visited. Switching to 二号门店 from the title reloads the
     * goods, now showing 大白菜. The badge starts empty for that store, and the cart and order list
     * follow it. The first store's line stays in Room under P01/M01 and the new one goes under
     * P02/M02.
     */
    @Test
    public void changeStoreFromTheGoodsPage() throws Exception {
        openOrdering();
        quantity("白菜", "3", null);
        await("1", () -> shownText(R.id.tvCartNum));
        tap(shown(R.id.order));
        waitUntil(() -> find(view(), "DHD.20240601.201") != null);
        tap(shown(R.id.shoppingCart));
        tap(shown(R.id.goods));
        update("UPDATE YCLJBXX SET YCLMC = ? WHERE YCLBH = ?", "大白菜", "Y001");

        tap(shown(R.id.right_title));
        waitUntil(() -> screen() instanceof DepartmentFragment && find(view(), "二号门店") != null);
        tap(find(view(), "二号门店"));
        waitUntil(() -> screen() instanceof PurchaseFragment && find(view(), "大白菜") != null);
        assertEquals("二号门店", shownText(R.id.right_title));
        assertNull(shown(R.id.tvCartNum));
        quantity("土豆", "2", null);
        await("1", () -> shownText(R.id.tvCartNum));
        tap(shown(R.id.shoppingCart));
        assertEquals("二号门店", shownText(R.id.title));
        assertEquals(List.of("土豆"), texts(R.id.tvProductName));
        tap(shown(R.id.order));
        await(List.of("DHD.20240601.205"), () -> texts(R.id.tvNoValue));
        assertEquals("二号门店", shownText(R.id.title));
        assertEquals(List.of("Y001 3.0"), cart("P01", "M01"));
        assertEquals(List.of("Y002 2.0"), cart("P02", "M02"));
    }

    // ------------------------------------------------------------------------------------------------ helpers

    /** Logs in as demo and opens 店内要货 for 一号门店 (demo has two stores: the picker comes first). */
    private void openOrdering() {
        login("demo", "123");
        // Shares the picker path with tests that come back without logging in again.
        reopenOrdering();
    }

    private void reopenOrdering() {
        openPicker();
        tap(find(view(), "一号门店"));
        // A loaded 白菜 row shows the goods page is ready, not just present.
        waitUntil(() -> screen() instanceof PurchaseFragment && find(view(), "白菜") != null);
    }

    /** Puts 3 白菜 and 2 土豆 in the cart of 一号门店 and opens the cart. */
    private void openCartOfTwo() {
        openOrdering();
        quantity("白菜", "3", null);
        quantity("土豆", "2", null);
        // "2" counts the two lines, not the five units.
        await("2", () -> shownText(R.id.tvCartNum));
        tap(shown(R.id.shoppingCart));
    }

    /** Opens 店内要货 from the purchase menu of the main screen: demo has two stores, so the store picker shows. */
    private void openPicker() {
        menu(R.id.purchase, "店内要货");
        // Waits for the store list itself, not just the picker screen.
        waitUntil(() -> screen() instanceof DepartmentFragment && find(view(), "一号门店") != null);
    }

    /** Taps a goods (or cart) row and enters the quantity in the dialog it opens. */
    private void quantity(String goods, String box, String pack) {
        tap(find(view(), goods));
        setText(R.id.etBox, box);
        if (pack != null) {
            // A null pack leaves the package box as the dialog filled it.
            setText(R.id.etPackage, pack);
        }
        tap(dialog().findViewById(R.id.tvSure));
    }

    /** Waits (10 s at most) until the value is the expected one; past that, tells both. */
    private static void await(Object expected, Supplier<Object> actual) {
        try {
            waitUntil(() -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            // Reads again so a timeout reports both the expected and the actual value.
            assertEquals(expected, actual.get());
        }
    }

    private static String values(Map<String, Object> row, String... columns) {
        StringBuilder text = new StringBuilder();
        for (String column : columns) {
            // Values are joined with spaces; a missing column prints as "null".
            text.append(text.length() == 0 ? "" : " ").append(row.get(column));
        }
        return text.toString();
    }

    private void search(String text) {
        ((TextView) shown(R.id.etSearch)).setText(text);
        // idle lets the filter run before the caller checks rows.
        idle();
    }

    private static void setText(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    /** The cart lines of demo at this warehouse and store, read through the app's DAO. */
    private static List<String> cart(String pcbmbh, String prbmbh) {
        List<String> lines = new ArrayList<>();
        for (GoodsInfo goods : AppDatabase.getInstance(RuntimeEnvironment.getApplication()).goodsCartDao()
                .getAllGoodsCart("demo", pcbmbh, prbmbh).subscribeOn(Schedulers.io()).blockingGet()) {
            lines.add(goods.getYclbh() + " " + goods.getDbzsl());
        }
        return lines;
    }

    private View view() {
        return screen().getView();
    }

    private View shown(int id) {
        List<View> found = new ArrayList<>();
        collect(view(), id, found);
        // The first match in depth-first order, or null.
        return found.isEmpty() ? null : found.get(0);
    }

    private String shownText(int id) {
        View v = shown(id);
        // Null when the view is absent, so tests can assert that it is missing.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The texts of the shown views with this id on the top screen, in layout order. */
    private List<String> texts(int id) {
        List<View> found = new ArrayList<>();
        collect(view(), id, found);
        List<String> texts = new ArrayList<>();
        for (View v : found) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static void collect(View root, int id, List<View> into) {
        if (!root.isShown() || !root.getGlobalVisibleRect(new Rect())) {
            return;   // hidden, or off screen (the next page of a view pager)
        }
        // The root is checked before its children, which gives layout order.
        if (root.getId() == id) {
            into.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), id, into);
            }
        }
    }
}
