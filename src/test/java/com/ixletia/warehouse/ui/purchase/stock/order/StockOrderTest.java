/*
 * Drives the purchase-order screens end to end. Each test logs in and opens the order list from
 * the purchase menu. It then taps and types through the list, search, detail and line-editor
 * screens. It checks what the screens show and what was written to the order table HTDDJBXX and
 * its line table HTDDMXXX. Every step helper asserts which screen it landed on, so a test fails at
 * the step that went astray. The database helpers read raw rows, read an order's status as "CLZT
 * BY8", and rebuild a new order's number from the APP_KEYS counter.
 */
package com.ixletia.warehouse.ui.purchase.stock.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsDetailFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Purchase orders (订货单), each job from the login through the purchase button. */
public class StockOrderTest extends AppTestCase {
    /**
     * Order numbers the tests expect in the seed data. OPEN starts at status "1 0" with lines XH
     * 100201 and 100202. For 中心仓库 and 鲜蔬农场, AUDITED is the one offered for import. CHECKED shows
     * as 已核对.
     */
    private static final String OPEN = "DDH.20240601.100101";
    private static final String AUDITED = "DDH.20240601.100102";
    private static final String CHECKED = "DDH.20240601.100103";
    /**
     * ISO form, yyyy-MM-dd. It is matched against the date columns' toString() and the date field,
     * and with its dashes removed it forms the middle of a new order number.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * The inserted rows use CLZT '1' and BY8 0, the same unreviewed status as OPEN. The 21
     * inserted rows plus OPEN make 22: the first page holds 20 and loading more brings the other
     * 2. OPEN sits at row 0, ahead of the rows dated 30 days back.
     */
    @Test
    public void listShowsTheUnreviewedOrdersPageByPage() throws Exception {
        // 21 older unreviewed orders besides the seeded ones: the list loads 20 a page
        update("insert into HTDDJBXX (DDH, SDRQ, DHRQ, DJZJM, BMBH, BMMC, CLZT, BY8) select "
                + "'DDH.OLD.' || X, DATEADD(DAY, -30, CURRENT_DATE), CURRENT_DATE, 'DDH.OLD.' || X, 'P02', '北区仓库', '1', 0 "
                + "from SYSTEM_RANGE(1, 21)");
        Fragment list = openList();
        assertTrue(list instanceof StockOrderListFragment);
        assertEquals("订货单列表", text(R.id.title));
        RecyclerView rows = (RecyclerView) view(R.id.rvOrderList);
        // Only the first page of 20 is bound at this point.
        assertEquals(20, rows.getAdapter().getItemCount());
        ((SmartRefreshLayout) view(R.id.srlOrderList)).autoLoadMore();
        // The second page adds the remaining 2, for 21 inserted plus OPEN.
        waitUntil(() -> rows.getAdapter().getItemCount() == 22);
        View row = rows.getChildAt(0);
        assertEquals(OPEN, text(row, R.id.tvDjzjfValue));
        assertEquals("中心仓库", text(row, R.id.tvStoreName));
        assertEquals("未审核", text(row, R.id.tvStatus));
        assertEquals(day(-1), text(row, R.id.tvJhrqValue));
        assertEquals(day(2), text(row, R.id.tvDhrqValue));
        assertEquals("周末前到货", text(row, R.id.tvRemarkValue));
    }

    /**
     * Unticking unreviewed and ticking audited and checked, with department 中心仓库, leaves AUDITED
     * and CHECKED. Reopened, the search screen still shows the department. The number "100103" is
     * only the tail of CHECKED's number, yet it narrows the list to that one order.
     */
    @Test
    public void searchFiltersByStatusDepartmentAndNumber() throws Exception {
        Fragment list = openList();
        openSearch();
        ((CheckBox) view(R.id.cbUnreviewed)).setChecked(false);
        ((CheckBox) view(R.id.cbAudited)).setChecked(true);
        ((CheckBox) view(R.id.cbChecked)).setChecked(true);
        pick(R.id.tvPcbmValue, "中心仓库");
        tap(R.id.tvSearch);
        // The search screen closes back onto the same list fragment, so identity is checked before
        // the rows.
        waitUntil(() -> screen() == list && numbers(list).size() == 2);
        settle();
        assertEquals(List.of(AUDITED, CHECKED), numbers(list));
        assertEquals("已核对", text(((RecyclerView) view(R.id.rvOrderList)).getChildAt(1), R.id.tvStatus));
        openSearch();
        assertEquals("中心仓库", text(R.id.tvPcbmValue));
        // The number field is reached through tvMore.
        tap(R.id.tvMore);
        enter(R.id.etNo, "100103");
        tap(R.id.tvSearch);
        waitUntil(() -> numbers(list).size() == 1);
        assertEquals(List.of(CHECKED), numbers(list));
    }

    /**
     * Adding a line is refused until a department is picked. Picking 中心仓库 fills in the receiver
     * and phone and then locks the department field. The start button reads 办理 and refuses to save
     * without a 叫货 date; after the save it turns to 审核. The line subtotal xj is 30 × 2.1 = 63. The
     * edited receiver is written back as the department's contact, LXR in JGSZ.
     */
    @Test
    public void newOrderIsSavedWithItsDepartmentContactAndHandler() throws Exception {
        Fragment list = openList();
        Fragment detail = newOrder();
        tap(R.id.addBtn);
        assertEquals("请先选择订货部门", ShadowToast.getTextOfLatestToast());
        pick(R.id.tvAskDepartValue, "中心仓库");
        // The receiver arrives after the pick rather than with it, hence the wait.
        waitUntil(() -> text(R.id.etReceiverValue).equals("王仓管"));
        assertEquals("13900000001", text(R.id.etTelValue));
        assertFalse(view(R.id.tvAskDepartValue).isEnabled());
        enter(R.id.etReceiverValue, "周仓管");
        addLine(detail, "白菜", "30", "2.1", "鲜蔬农场");
        assertEquals("办理", text(R.id.tvStartBtn));
        tap(R.id.tvStartBtn);
        assertEquals("请选择叫货日期", ShadowToast.getTextOfLatestToast());
        pickDate(R.id.tvDeliverDataValue);
        save();
        assertEquals("审核", text(R.id.tvStartBtn));
        assertEquals("保存", text(R.id.tvEndBtn));

        // Rebuilt from the APP_KEYS counter, not read from the screen.
        String ddh = newNumber();
        Map<String, Object> order = row("select * from HTDDJBXX where DDH = ?", ddh);
        assertEquals("P01", order.get("bmbh"));
        assertEquals(ddh, order.get("djzjm"));
        assertEquals(TODAY, order.get("sdrq").toString());
        assertEquals(TODAY, order.get("dhrq").toString());
        // The new order starts at CLZT "1", like the seeded unreviewed order, and its handler log
        // holds one save entry.
        assertEquals("1", order.get("clzt"));
        assertEquals("保:演示员;", order.get("jsr"));
        Map<String, Object> line = row("select * from HTDDMXXX where DDH = ?", ddh);
        assertEquals("Y001", line.get("yclbh"));
        assertEquals("S01", line.get("gysbh"));
        assertNumber(30, line.get("dhsl"));
        assertNumber(2.1, line.get("dhj"));
        assertNumber(63, line.get("xj"));
        // htj is not entered on the screen; the 1.9 comes from stored data for Y001 and S01.
        assertNumber(1.9, line.get("htj"));
        assertEquals("周仓管", row("select LXR from JGSZ where BMBH = 'P01'").get("lxr"));

        // Back from the detail lands on the same list, which now shows the new order first.
        tap(R.id.left_title);
        assertEquals(list, screen());
        assertEquals(ddh, numbers(list).get(0));
    }

    /**
     * For 食盐 the suggested quantity 24 is safe stock 30 minus current stock 6. Save checks price,
     * then supplier, then quantity, with one toast each. The subtotal follows quantity × price: 20
     * × 2.1 = 42. Tapping the line reopens it with 20, and 30 × 2.1 gives ￥63.
     */
    @Test
    public void lineShowsStockFiguresAndChecksItsInput() throws Exception {
        openList();
        Fragment detail = newOrder();
        pick(R.id.tvAskDepartValue, "中心仓库");
        openGoods("调料", "食盐");
        assertNumber(30, text(R.id.tvSafeInventoryNumValue));
        assertNumber(6, text(R.id.tvCurrentInventoryNumValue));
        assertEquals("24", text(R.id.tvSuggestOrderNumValue));
        tap(R.id.tvSave);
        assertEquals("请输入订货价", ShadowToast.getTextOfLatestToast());
        enter(R.id.etOrderPriceValue, "2.1");
        tap(R.id.tvSave);
        assertEquals("请设置供应商", ShadowToast.getTextOfLatestToast());
        pick(R.id.tvSupplierValue, "鲜蔬农场");
        tap(R.id.tvSave);
        assertEquals("请填写数量", ShadowToast.getTextOfLatestToast());
        enter(R.id.etSmallUnitValue, "20");
        assertEquals("42", text(R.id.tvSubtotalValue));
        tap(R.id.tvSave);
        // Saving from the goods picker path still needs a back tap to reach the order.
        tap(R.id.left_title);
        assertEquals(detail, screen());
        View line = firstLine();
        assertEquals("食盐", text(line, R.id.tvProductName));
        assertEquals("￥42", text(line, R.id.tvTotalValue));
        tap(line);
        assertEquals("20", text(R.id.etSmallUnitValue));
        enter(R.id.etSmallUnitValue, "30");
        // Saving an existing line returns straight to the order, with no back tap.
        tap(R.id.tvSave);
        assertEquals(detail, screen());
        assertEquals("￥63", text(firstLine(), R.id.tvTotalValue));
    }

    /**
     * The delete confirm only takes 土豆 off the screen. Its row leaves HTDDMXXX with the next save,
     * which leaves XH 100201 alone.
     */
    @Test
    public void removedLineIsDeletedWithTheNextSave() {
        openOrder(openList(), OPEN);
        RecyclerView lines = (RecyclerView) view(R.id.goodsList);
        assertEquals(2, lines.getAdapter().getItemCount());
        tap(find(lines, "土豆").findViewById(R.id.ivDelete));
        sure("确定删除原材料？");
        assertEquals(1, lines.getAdapter().getItemCount());
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        assertEquals(List.of("100201"), column("select XH from HTDDMXXX where DDH = ? order by XH", OPEN));
    }

    /**
     * The detail loads OPEN's dates, department, remark and line count. Entering 白菜 again through
     * the picker replaces its line: the count stays 2 and XH 100201 now holds 80. The save appends
     * "保:演示员;" to JSR, after a seeded entry that has no closing ';'.
     */
    @Test
    public void existingOrderIsEditedAndSaved() throws Exception {
        Fragment detail = openOrder(openList(), OPEN);
        assertEquals(day(-1), text(R.id.tvDeliverDataValue));
        assertEquals(day(2), text(R.id.tvAskDateValue));
        assertEquals("中心仓库", text(R.id.tvAskDepartValue));
        assertEquals("周末前到货", text(R.id.etRemarks));
        assertEquals("共2种商品", text(R.id.tvGoodsTotalNum));
        enter(R.id.etRemarks, "下周一到货");
        // the goods picker again for a material the order has: the saved line changes
        addLine(detail, "白菜", "80", "2", "鲜蔬农场");
        assertEquals(2, ((RecyclerView) view(R.id.goodsList)).getAdapter().getItemCount());
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        Map<String, Object> order = row("select * from HTDDJBXX where DDH = ?", OPEN);
        assertEquals("下周一到货", order.get("bz"));
        assertEquals("保:演示员" + "保:演示员;", order.get("jsr"));
        assertEquals(List.of("100201", "100202"), column("select XH from HTDDMXXX where DDH = ? order by XH", OPEN));
        assertNumber(80, row("select DHSL from HTDDMXXX where XH = '100201'").get("dhsl"));
    }

    /**
     * The buttons walk the status as CLZT BY8. 审核 gives "2 0", 核对 gives "2 1", 反核对 returns to "2
     * 0" and 反审核 returns to "1 0". Once the order is audited the add button is hidden. Each step
     * appends its own entry to JSR, and both lines end with MXBY9 set to 1.
     */
    @Test
    public void auditCheckCancelCheckAndReverseAudit() throws Exception {
        openOrder(openList(), OPEN);
        tap(R.id.tvStartBtn);
        waitForToast("审核成功");
        assertEquals("2 0", status(OPEN));
        assertEquals(View.GONE, view(R.id.addBtn).getVisibility());
        assertEquals("反审核", text(R.id.tvStartBtn));
        assertEquals("核对", text(R.id.tvEndBtn));
        tap(R.id.tvEndBtn);
        waitForToast("核对成功");
        assertEquals("2 1", status(OPEN));
        assertEquals("反核对", text(R.id.tvStartBtn));
        tap(R.id.tvStartBtn);
        waitForToast("反核对成功");
        assertEquals("2 0", status(OPEN));
        tap(R.id.tvStartBtn);
        waitForToast("反审核成功");
        assertEquals("1 0", status(OPEN));
        assertEquals("审核", text(R.id.tvStartBtn));
        // the seeded log "保:演示员" has no closing ';'
        assertEquals("保:演示员" + "审:演示员;核:演示员;取消核对:演示员;反审:演示员;",
                row("select JSR from HTDDJBXX where DDH = ?", OPEN).get("jsr"));
        assertEquals(List.of(1, 1), column("select MXBY9 from HTDDMXXX where DDH = ?", OPEN));
    }

    /**
     * With BY250 '0' for U001, audit is refused and the status stays "1 0", while saving still
     * succeeds. The log is cut to 115 characters, so adding the 6-character "保:演示员;" makes 121,
     * and JSR keeps the first 120.
     */
    @Test
    public void auditNeedsItsPermissionAndTheHandlerLogKeepsItsFirst120Characters() throws Exception {
        String log = "保:演示员;".repeat(20).substring(0, 115);
        update("update CZRYJBQK set BY250 = '0' where YHBH = 'U001'");
        update("update HTDDJBXX set JSR = ? where DDH = ?", log, OPEN);
        openOrder(openList(), OPEN);
        tap(R.id.tvStartBtn);
        assertEquals("您没有相应的权限", ShadowToast.getTextOfLatestToast());
        assertEquals("1 0", status(OPEN));
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        assertEquals((log + "保:演示员;").substring(0, 120), row("select JSR from HTDDJBXX where DDH = ?", OPEN).get("jsr"));
    }

    @Test
    public void newOrderAfterAnotherStartsWithoutItsLines() {
        Fragment list = openList();
        openOrder(list, OPEN);
        tap(R.id.left_title);
        assertEquals(list, screen());
        Fragment detail = newOrder();
        pick(R.id.tvAskDepartValue, "中心仓库");
        addLine(detail, "白菜", "30", "2", "鲜蔬农场");
        assertEquals(1, ((RecyclerView) view(R.id.goodsList)).getAdapter().getItemCount());
        pickDate(R.id.tvDeliverDataValue);
        save();
        assertEquals(List.of("Y001"), column("select YCLBH from HTDDMXXX where DDH = ?", newNumber()));
        assertEquals(List.of("100201", "100202"), column("select XH from HTDDMXXX where DDH = ? order by XH", OPEN));
    }

    /**
     * With nothing changed, back leaves at once with no dialog. After the remark is edited, back
     * asks first, and confirming leaves without saving, so BZ keeps 周末前到货.
     */
    @Test
    public void leavingAsksOnlyWhenSomethingChanged() throws Exception {
        Fragment list = openList();
        openOrder(list, OPEN);
        tap(R.id.left_title);
        assertNull(shownDialog());
        assertEquals(list, screen());

        Fragment detail = openOrder(list, OPEN);
        enter(R.id.etRemarks, "改了备注");
        tap(R.id.left_title);
        assertEquals(detail, screen());
        sure("还存在尚未保存的操作，确定退出吗？");
        assertEquals(list, screen());
        assertEquals("周末前到货", row("select BZ from HTDDJBXX where DDH = ?", OPEN).get("bz"));
    }

    /**
     * This path starts from the receipt screen's import dialog. Next is refused until a receiving
     * department is chosen. With 中心仓库 and 鲜蔬农场, only AUDITED is listed, and choosing it opens the
     * receipt detail with its materials 土豆 and 白菜.
     */
    @Test
    public void auditedOrderIsOfferedForImportIntoAReceipt() throws Exception {
        login("demo", "123");
        menu(R.id.purchase, "采购入库");
        tap(R.id.tvAddBtn);
        tap(shownDialog().findViewById(R.id.tvImport));
        assertEquals("从订货单导入", text(R.id.title));
        tap(R.id.tvNext);
        assertEquals("请选择入库部门", ShadowToast.getTextOfLatestToast());
        pick(R.id.tvRkbmValue, "中心仓库");
        pick(R.id.tvSupplierValue, "鲜蔬农场");
        tap(R.id.tvNext);
        Fragment orders = screen();
        assertEquals("选择订货单", text(R.id.title));
        waitUntil(() -> !numbers(orders).isEmpty());
        assertEquals(List.of(AUDITED), numbers(orders));
        tap(find(orders.requireView(), AUDITED));
        Fragment receipt = screen();
        assertTrue(receipt instanceof StockGoodsDetailFragment);
        waitUntil(() -> find(receipt.requireView(), "土豆") != null);
        assertNotNull(find(receipt.requireView(), "白菜"));
    }

    // ---- steps ----

    /** Logs in as demo and opens 订货单 from the purchase button; waits for the first page. */
    private Fragment openList() {
        login("demo", "123");
        Fragment list = menu(R.id.purchase, "订货单");
        // The list fragment shows before its first page arrives, so the wait is on rows.
        waitUntil(() -> !numbers(list).isEmpty());
        settle();
        return list;
    }

    private void openSearch() {
        tap(R.id.tvSearchBtn);
        assertTrue(screen() instanceof StockOrderSearchFragment);
    }

    private Fragment newOrder() {
        tap(R.id.tvAddBtn);
        Fragment detail = screen();
        assertTrue(detail instanceof StockOrderDetailFragment);
        // Waits until the view model's table key equals the APP_KEYS counter for HTDDJBXX, so the
        // new order's key is taken before the test goes on; newNumber reads that same counter.
        waitForKey(new ViewModelProvider(main).get(StockOrderDetailViewModel.class).tableKeyLiveData, "HTDDJBXX");
        assertEquals(TODAY, text(R.id.tvAskDateValue));
        return detail;
    }

    /**
     * The order is opened by tapping its number in the list. A filled receiver field shows that
     * its data has loaded.
     */
    private Fragment openOrder(Fragment list, String ddh) {
        tap(find(list.requireView(), ddh));
        Fragment detail = screen();
        assertTrue(detail instanceof StockOrderDetailFragment);
        waitUntil(() -> !text(R.id.etReceiverValue).isEmpty());
        return detail;
    }

    /** Opens the goods picker from the order and the line editor of one material, with its figures loaded. */
    private void openGoods(String tab, String goods) {
        tap(R.id.addBtn);
        if (tab != null) {
            tap(tab);
        }
        tap(goods);
        assertTrue(screen() instanceof StockOrderGoodsEditFragment);
        waitForKey(new ViewModelProvider(main).get(StockOrderGoodsEditViewModel.class).tableKeyLiveData, "HTDDMXXX");
        // Waiting until safe stock no longer reads "0" means the stock figures have arrived.
        waitUntil(() -> !"0".equals(text(R.id.tvSafeInventoryNumValue)));
    }

    /** Adds (or re-enters) a line through the goods picker and comes back to the order. */
    private void addLine(Fragment detail, String goods, String qty, String price, String supplier) {
        // A null tab taps the goods on the picker's first shown tab.
        openGoods(null, goods);
        enter(R.id.etSmallUnitValue, qty);
        enter(R.id.etOrderPriceValue, price);
        pick(R.id.tvSupplierValue, supplier);
        tap(R.id.tvSave);
        tap(R.id.left_title);
        assertEquals(detail, screen());
    }

    /** Opens a department or supplier picker from a field of the screen on top and taps the entry with this name. */
    private void pick(int field, String name) {
        Fragment from = screen();
        tap(field);
        tap(name);
        // The picker must close back onto the screen it came from, with the name now in the field.
        assertEquals(from, screen());
        assertEquals(name, text(field));
    }

    private void pickDate(int field) {
        tap(field);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void save() {
        // Used on new orders, where the start button still saves.
        tap(R.id.tvStartBtn);
        waitForToast("保存成功");
    }

    private void sure(String question) {
        Dialog dialog = shownDialog();
        assertEquals(question, dialogText(R.id.tvTipContent));
        tap(dialog.findViewById(R.id.tvSure));
    }

    private static Dialog shownDialog() {
        Dialog dialog = dialog();
        // Null when no dialog exists or it is hidden, so callers can assert that nothing is open.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void waitForKey(LiveData<Integer> key, String table) {
        // The null check comes first because the key LiveData has no value until the view model
        // sets it; the Integer is then unboxed for the compare.
        waitUntil(() -> key.getValue() != null && key.getValue() == key(table));
    }

    private View firstLine() {
        return ((RecyclerView) view(R.id.goodsList)).getChildAt(0);
    }

    /** The order numbers the list shows, top down. */
    private static List<String> numbers(Fragment list) {
        RecyclerView rows = list.requireView().findViewById(R.id.rvOrderList);
        List<String> numbers = new ArrayList<>();
        // Empty while the list is not shown, for example under the search screen. Only bound
        // children are read, so rows scrolled out of the list are not counted.
        for (int i = 0; rows.isShown() && i < rows.getChildCount(); i++) {
            numbers.add(text(rows.getChildAt(i), R.id.tvDjzjfValue));
        }
        return numbers;
    }

    // ---- the stand-in's database ----

    private List<Object> column(String sql, Object... params) {
        try {
            List<Object> values = new ArrayList<>();
            for (Map<String, Object> r : rows(sql, params)) {
                // Takes the first value of each row; every caller selects a single column.
                values.add(r.values().iterator().next());
            }
            return values;
        } catch (Exception e) {
            // Rethrown unchecked so that methods without throws, and lambdas inside waitUntil, can
            // use it.
            throw new AssertionError(e);
        }
    }

    private String status(String ddh) throws Exception {
        Map<String, Object> order = row("select CLZT, BY8 from HTDDJBXX where DDH = ?", ddh);
        return order.get("clzt") + " " + order.get("by8");
    }

    /** The number the last new order took. */
    private String newNumber() {
        // For example, counter 3 gives the suffix 100002, since 3 + 99999 = 100002.
        return "DDH." + TODAY.replace("-", "") + "." + (key("HTDDJBXX") + 99999);
    }

    private int key(String table) {
        // Takes the first row; get(0) fails if the table has no entry.
        return ((Number) column("select KEYVALUE from APP_KEYS where TABLENAME = ?", table).get(0)).intValue();
    }
}
