package com.ixletia.warehouse.ui.purchase.stock.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.main.MainActivity;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsDetailFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import gateway.Gateway;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Purchase orders (订货单), each job from the login through the purchase button. */
public class StockOrderTest extends AppTestCase {
    private static final String OPEN = "DDH.20240601.100101";
    private static final String AUDITED = "DDH.20240601.100102";
    private static final String CHECKED = "DDH.20240601.100103";
    private static final String TODAY = LocalDate.now().toString();

    private MainActivity main;
    private final Map<View, Long> taps = new IdentityHashMap<>();

    @Test
    public void j1ListShowsTheUnreviewedOrdersPageByPage() throws Exception {
        // 21 older unreviewed orders besides the seeded ones: the list loads 20 a page
        Gateway.update(company, "insert into HTDDJBXX (DDH, SDRQ, DHRQ, DJZJM, BMBH, BMMC, CLZT, BY8) select "
                + "'DDH.OLD.' || X, DATEADD(DAY, -30, CURRENT_DATE), CURRENT_DATE, 'DDH.OLD.' || X, 'P02', '北区仓库', '1', 0 "
                + "from SYSTEM_RANGE(1, 21)");
        Fragment list = openList();
        assertTrue(list instanceof StockOrderListFragment);
        assertEquals("订货单列表", text(list, R.id.title));
        RecyclerView rows = (RecyclerView) view(list, R.id.rvOrderList);
        assertEquals(20, rows.getAdapter().getItemCount());
        ((SmartRefreshLayout) view(list, R.id.srlOrderList)).autoLoadMore();
        waitUntil(() -> {
            settle();
            return rows.getAdapter().getItemCount() == 22;
        });
        View row = rows.getChildAt(0);
        assertEquals(OPEN, text(row, R.id.tvDjzjfValue));
        assertEquals("中心仓库", text(row, R.id.tvStoreName));
        assertEquals("未审核", text(row, R.id.tvStatus));
        assertEquals(day(-1), text(row, R.id.tvJhrqValue));
        assertEquals(day(2), text(row, R.id.tvDhrqValue));
        assertEquals("周末前到货", text(row, R.id.tvRemarkValue));
    }

    @Test
    public void j2SearchFiltersByStatusDepartmentAndNumber() throws Exception {
        Fragment list = openList();
        Fragment search = openSearch(list);
        ((CheckBox) view(search, R.id.cbUnreviewed)).setChecked(false);
        ((CheckBox) view(search, R.id.cbAudited)).setChecked(true);
        ((CheckBox) view(search, R.id.cbChecked)).setChecked(true);
        pick(search, R.id.tvPcbmValue, "中心仓库");
        tap(view(search, R.id.tvSearch));
        waitUntil(() -> top(main) == list && numbers(list).size() == 2);
        settle();
        assertEquals(List.of(AUDITED, CHECKED), numbers(list));
        assertEquals("已核对", text(((RecyclerView) view(list, R.id.rvOrderList)).getChildAt(1), R.id.tvStatus));
        search = openSearch(list);
        assertEquals("中心仓库", text(search, R.id.tvPcbmValue));
        tap(view(search, R.id.tvMore));
        typeIn(search, R.id.etNo, "100103");
        tap(view(search, R.id.tvSearch));
        waitUntil(() -> numbers(list).size() == 1);
        assertEquals(List.of(CHECKED), numbers(list));
    }

    @Test
    public void j3NewOrderIsSavedWithItsDepartmentContactAndHandler() throws Exception {
        Fragment list = openList();
        Fragment detail = newOrder(list);
        tap(view(detail, R.id.addBtn));
        assertEquals("请先选择订货部门", ShadowToast.getTextOfLatestToast());
        pick(detail, R.id.tvAskDepartValue, "中心仓库");
        waitUntil(() -> text(detail, R.id.etReceiverValue).equals("王仓管"));
        assertEquals("13900000001", text(detail, R.id.etTelValue));
        assertFalse(view(detail, R.id.tvAskDepartValue).isEnabled());
        typeIn(detail, R.id.etReceiverValue, "周仓管");
        addLine(detail, "白菜", "30", "2.1", "鲜蔬农场");
        assertEquals("办理", text(detail, R.id.tvStartBtn));
        tap(view(detail, R.id.tvStartBtn));
        assertEquals("请选择叫货日期", ShadowToast.getTextOfLatestToast());
        pickDate(detail, R.id.tvDeliverDataValue);
        tap(view(detail, R.id.tvStartBtn));
        waitForToast("保存成功");
        assertEquals("审核", text(detail, R.id.tvStartBtn));
        assertEquals("保存", text(detail, R.id.tvEndBtn));

        String ddh = "DDH." + TODAY.replace("-", "") + "." + (key("HTDDJBXX") + 99999);
        Map<String, Object> order = row("select * from HTDDJBXX where DDH = ?", ddh);
        assertEquals("P01", order.get("bmbh"));
        assertEquals(ddh, order.get("djzjm"));
        assertEquals(TODAY, order.get("sdrq").toString());
        assertEquals(TODAY, order.get("dhrq").toString());
        assertEquals("1", order.get("clzt"));
        assertEquals("保:演示员;", order.get("jsr"));
        Map<String, Object> line = row("select * from HTDDMXXX where DDH = ?", ddh);
        assertEquals("Y001", line.get("yclbh"));
        assertEquals("S01", line.get("gysbh"));
        assertEquals("30", num(line.get("dhsl")));
        assertEquals("2.1", num(line.get("dhj")));
        assertEquals("63", num(line.get("xj")));
        assertEquals("1.9", num(line.get("htj")));
        assertEquals("周仓管", row("select LXR from JGSZ where BMBH = 'P01'").get("lxr"));

        tap(view(detail, R.id.left_title));
        assertEquals(list, top(main));
        assertEquals(ddh, numbers(list).get(0));
    }

    @Test
    public void j4LineShowsStockFiguresAndChecksItsInput() throws Exception {
        Fragment detail = newOrder(openList());
        pick(detail, R.id.tvAskDepartValue, "中心仓库");
        Fragment edit = openGoods(detail, "调料", "食盐");
        assertEquals("30", num(text(edit, R.id.tvSafeInventoryNumValue)));
        assertEquals("6", num(text(edit, R.id.tvCurrentInventoryNumValue)));
        assertEquals("24", text(edit, R.id.tvSuggestOrderNumValue));
        tap(view(edit, R.id.tvSave));
        assertEquals("请输入订货价", ShadowToast.getTextOfLatestToast());
        typeIn(edit, R.id.etOrderPriceValue, "2.1");
        tap(view(edit, R.id.tvSave));
        assertEquals("请设置供应商", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.tvSupplierValue, "鲜蔬农场");
        tap(view(edit, R.id.tvSave));
        assertEquals("请填写数量", ShadowToast.getTextOfLatestToast());
        typeIn(edit, R.id.etSmallUnitValue, "20");
        assertEquals("42", text(edit, R.id.tvSubtotalValue));
        tap(view(edit, R.id.tvSave));
        tap(view(top(main), R.id.left_title));
        assertEquals(detail, top(main));
        View line = ((RecyclerView) view(detail, R.id.goodsList)).getChildAt(0);
        assertEquals("食盐", text(line, R.id.tvProductName));
        assertEquals("￥42", text(line, R.id.tvTotalValue));
        click(line);
        Fragment again = top(main);
        assertEquals("20", text(again, R.id.etSmallUnitValue));
        typeIn(again, R.id.etSmallUnitValue, "30");
        tap(view(again, R.id.tvSave));
        assertEquals(detail, top(main));
        line = ((RecyclerView) view(detail, R.id.goodsList)).getChildAt(0);
        assertEquals("￥63", text(line, R.id.tvTotalValue));
    }

    @Test
    public void j5RemovedLineIsDeletedWithTheNextSave() {
        Fragment detail = openOrder(openList(), OPEN);
        RecyclerView lines = (RecyclerView) view(detail, R.id.goodsList);
        assertEquals(2, lines.getAdapter().getItemCount());
        click(find(lines, "土豆").findViewById(R.id.ivDelete));
        sure("确定删除原材料？");
        assertEquals(1, lines.getAdapter().getItemCount());
        tap(view(detail, R.id.tvEndBtn));
        waitForToast("保存成功");
        assertEquals(List.of("100201"), column("select XH from HTDDMXXX where DDH = ? order by XH", OPEN));
    }

    @Test
    public void j6ExistingOrderIsEditedAndSaved() throws Exception {
        Fragment detail = openOrder(openList(), OPEN);
        assertEquals(day(-1), text(detail, R.id.tvDeliverDataValue));
        assertEquals(day(2), text(detail, R.id.tvAskDateValue));
        assertEquals("中心仓库", text(detail, R.id.tvAskDepartValue));
        assertEquals("周末前到货", text(detail, R.id.etRemarks));
        assertEquals("共2种商品", text(detail, R.id.tvGoodsTotalNum));
        typeIn(detail, R.id.etRemarks, "下周一到货");
        // the goods picker again for a material the order has: the saved line changes
        addLine(detail, "白菜", "80", "2", "鲜蔬农场");
        assertEquals(2, ((RecyclerView) view(detail, R.id.goodsList)).getAdapter().getItemCount());
        tap(view(detail, R.id.tvEndBtn));
        waitForToast("保存成功");
        Map<String, Object> order = row("select * from HTDDJBXX where DDH = ?", OPEN);
        assertEquals("下周一到货", order.get("bz"));
        assertEquals("保:演示员" + "保:演示员;", order.get("jsr"));
        assertEquals(List.of("100201", "100202"), column("select XH from HTDDMXXX where DDH = ? order by XH", OPEN));
        assertEquals("80", num(row("select DHSL from HTDDMXXX where XH = '100201'").get("dhsl")));
    }

    @Test
    public void j7AuditCheckCancelCheckAndReverseAudit() throws Exception {
        Fragment detail = openOrder(openList(), OPEN);
        tap(view(detail, R.id.tvStartBtn));
        waitForToast("审核成功");
        assertEquals("2 0", status(OPEN));
        assertEquals(View.GONE, view(detail, R.id.addBtn).getVisibility());
        assertEquals("反审核", text(detail, R.id.tvStartBtn));
        assertEquals("核对", text(detail, R.id.tvEndBtn));
        tap(view(detail, R.id.tvEndBtn));
        waitForToast("核对成功");
        assertEquals("2 1", status(OPEN));
        assertEquals("反核对", text(detail, R.id.tvStartBtn));
        tap(view(detail, R.id.tvStartBtn));
        waitForToast("反核对成功");
        assertEquals("2 0", status(OPEN));
        tap(view(detail, R.id.tvStartBtn));
        waitForToast("反审核成功");
        assertEquals("1 0", status(OPEN));
        assertEquals("审核", text(detail, R.id.tvStartBtn));
        // the seeded log "保:演示员" has no closing ';'
        assertEquals("保:演示员" + "审:演示员;核:演示员;取消核对:演示员;反审:演示员;",
                row("select JSR from HTDDJBXX where DDH = ?", OPEN).get("jsr"));
        assertEquals(List.of(1, 1), column("select MXBY9 from HTDDMXXX where DDH = ?", OPEN));
    }

    @Test
    public void auditNeedsItsPermissionAndTheHandlerLogKeepsItsFirst120Characters() throws Exception {
        String log = "保:演示员;".repeat(20).substring(0, 115);
        Gateway.update(company, "update CZRYJBQK set BY250 = '0' where YHBH = 'U001'");
        Gateway.update(company, "update HTDDJBXX set JSR = ? where DDH = ?", log, OPEN);
        Fragment detail = openOrder(openList(), OPEN);
        tap(view(detail, R.id.tvStartBtn));
        assertEquals("您没有相应的权限", ShadowToast.getTextOfLatestToast());
        assertEquals("1 0", status(OPEN));
        tap(view(detail, R.id.tvEndBtn));
        waitForToast("保存成功");
        assertEquals((log + "保:演示员;").substring(0, 120), row("select JSR from HTDDJBXX where DDH = ?", OPEN).get("jsr"));
    }

    @Test
    public void newOrderAfterAnotherStartsWithoutItsLines() {
        Fragment list = openList();
        Fragment other = openOrder(list, OPEN);
        tap(view(other, R.id.left_title));
        assertEquals(list, top(main));
        Fragment detail = newOrder(list);
        pick(detail, R.id.tvAskDepartValue, "中心仓库");
        addLine(detail, "白菜", "30", "2", "鲜蔬农场");
        assertEquals(1, ((RecyclerView) view(detail, R.id.goodsList)).getAdapter().getItemCount());
        pickDate(detail, R.id.tvDeliverDataValue);
        tap(view(detail, R.id.tvStartBtn));
        waitForToast("保存成功");
        String ddh = "DDH." + TODAY.replace("-", "") + "." + (key("HTDDJBXX") + 99999);
        assertEquals(List.of("Y001"), column("select YCLBH from HTDDMXXX where DDH = ?", ddh));
        assertEquals(List.of("100201", "100202"), column("select XH from HTDDMXXX where DDH = ? order by XH", OPEN));
    }

    @Test
    public void j8LeavingAsksOnlyWhenSomethingChanged() throws Exception {
        Fragment list = openList();
        Fragment detail = openOrder(list, OPEN);
        tap(view(detail, R.id.left_title));
        assertNull(shownDialog());
        assertEquals(list, top(main));

        detail = openOrder(list, OPEN);
        typeIn(detail, R.id.etRemarks, "改了备注");
        tap(view(detail, R.id.left_title));
        assertEquals(detail, top(main));
        sure("还存在尚未保存的操作，确定退出吗？");
        assertEquals(list, top(main));
        assertEquals("周末前到货", row("select BZ from HTDDJBXX where DDH = ?", OPEN).get("bz"));
    }

    @Test
    public void j9AuditedOrderIsOfferedForImportIntoAReceipt() throws Exception {
        main = login("demo", "123");
        menu(main, R.id.purchase, "采购入库");
        Fragment receipts = top(main);
        tap(view(receipts, R.id.tvAddBtn));
        click(shownDialog().findViewById(R.id.tvImport));
        Fragment select = top(main);
        assertEquals("从订货单导入", text(select, R.id.title));
        tap(view(select, R.id.tvNext));
        assertEquals("请选择入库部门", ShadowToast.getTextOfLatestToast());
        pick(select, R.id.tvRkbmValue, "中心仓库");
        pick(select, R.id.tvSupplierValue, "鲜蔬农场");
        tap(view(select, R.id.tvNext));
        Fragment orders = top(main);
        assertEquals("选择订货单", text(orders, R.id.title));
        waitUntil(() -> !numbers(orders).isEmpty());
        assertEquals(List.of(AUDITED), numbers(orders));
        click(find(orders.requireView(), AUDITED));
        Fragment receipt = top(main);
        assertTrue(receipt instanceof StockGoodsDetailFragment);
        waitUntil(() -> find(receipt.requireView(), "土豆") != null);
        assertNotNull(find(receipt.requireView(), "白菜"));
    }

    // ---- steps ----

    /** Logs in as demo and opens 订货单 from the purchase button; waits for the first page. */
    private Fragment openList() {
        main = login("demo", "123");
        menu(main, R.id.purchase, "订货单");
        Fragment list = top(main);
        waitUntil(() -> !numbers(list).isEmpty());
        settle();
        return list;
    }

    /** Lets the list's pull-to-refresh finish its closing animation, so that it can refresh again. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment openSearch(Fragment list) {
        tap(view(list, R.id.tvSearchBtn));
        Fragment search = top(main);
        assertTrue(search instanceof StockOrderSearchFragment);
        return search;
    }

    private Fragment newOrder(Fragment list) {
        tap(view(list, R.id.tvAddBtn));
        Fragment detail = top(main);
        assertTrue(detail instanceof StockOrderDetailFragment);
        waitForKey(new ViewModelProvider(main).get(StockOrderDetailViewModel.class).tableKeyLiveData, "HTDDJBXX");
        assertEquals(TODAY, text(detail, R.id.tvAskDateValue));
        return detail;
    }

    private Fragment openOrder(Fragment list, String ddh) {
        click(find(list.requireView(), ddh));
        Fragment detail = top(main);
        assertTrue(detail instanceof StockOrderDetailFragment);
        waitUntil(() -> !text(detail, R.id.etReceiverValue).isEmpty());
        return detail;
    }

    /** Opens the goods picker from the order and the line editor of one material, with its figures loaded. */
    private Fragment openGoods(Fragment detail, String tab, String goods) {
        tap(view(detail, R.id.addBtn));
        Fragment picker = top(main);
        if (tab != null) {
            waitUntil(() -> find(picker.requireView(), tab) != null);
            click(find(picker.requireView(), tab));
        }
        waitUntil(() -> find(picker.requireView(), goods) != null);
        click(find(picker.requireView(), goods));
        Fragment edit = top(main);
        assertTrue(edit instanceof StockOrderGoodsEditFragment);
        waitForKey(new ViewModelProvider(main).get(StockOrderGoodsEditViewModel.class).tableKeyLiveData, "HTDDMXXX");
        waitUntil(() -> !"0".equals(text(edit, R.id.tvSafeInventoryNumValue)));
        return edit;
    }

    /** Adds (or re-enters) a line through the goods picker and comes back to the order. */
    private void addLine(Fragment detail, String goods, String qty, String price, String supplier) {
        Fragment edit = openGoods(detail, null, goods);
        typeIn(edit, R.id.etSmallUnitValue, qty);
        typeIn(edit, R.id.etOrderPriceValue, price);
        pick(edit, R.id.tvSupplierValue, supplier);
        tap(view(edit, R.id.tvSave));
        tap(view(top(main), R.id.left_title));
        assertEquals(detail, top(main));
    }

    /** Opens a department or supplier picker from a field and taps the entry with this name. */
    private void pick(Fragment from, int field, String name) {
        tap(view(from, field));
        Fragment picker = top(main);
        waitUntil(() -> find(picker.requireView(), name) != null);
        click(find(picker.requireView(), name));
        assertEquals(from, top(main));
        assertEquals(name, text(from, field));
    }

    /** Clicks a view, first waiting out the 1 s in which the app drops a second click on the same view. */
    private void tap(View view) {
        long wait = taps.getOrDefault(view, 0L) + 1250 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        taps.put(view, System.currentTimeMillis());
        click(view);
    }

    private void pickDate(Fragment f, int field) {
        tap(view(f, field));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void sure(String question) {
        Dialog dialog = shownDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tvTipContent)).getText().toString());
        click(dialog.findViewById(R.id.tvSure));
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void waitForKey(LiveData<Integer> key, String table) {
        waitUntil(() -> key.getValue() != null && key.getValue() == key(table));
    }

    private static void typeIn(Fragment f, int id, String text) {
        EditText field = (EditText) view(f, id);
        field.requestFocus();
        field.setText(text);
        idle();
    }

    private static View view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        return text(f.requireView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The order numbers the list shows, top down. */
    private static List<String> numbers(Fragment list) {
        RecyclerView rows = (RecyclerView) view(list, R.id.rvOrderList);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; rows.isShown() && i < rows.getChildCount(); i++) {
            numbers.add(text(rows.getChildAt(i), R.id.tvDjzjfValue));
        }
        return numbers;
    }

    private static String num(Object value) {
        return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    // ---- the stand-in's database ----

    private Map<String, Object> row(String sql, Object... params) throws Exception {
        List<Map<String, Object>> rows = rows(sql, params);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private List<Object> column(String sql, Object... params) {
        try {
            List<Object> values = new ArrayList<>();
            for (Map<String, Object> r : rows(sql, params)) {
                values.add(r.values().iterator().next());
            }
            return values;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String status(String ddh) throws Exception {
        Map<String, Object> order = row("select CLZT, BY8 from HTDDJBXX where DDH = ?", ddh);
        return order.get("clzt") + " " + order.get("by8");
    }

    private int key(String table) {
        return ((Number) column("select KEYVALUE from APP_KEYS where TABLENAME = ?", table).get(0)).intValue();
    }
}
