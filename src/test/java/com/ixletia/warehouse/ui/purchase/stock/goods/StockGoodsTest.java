/*
 * Walks through purchase receipts: listing and filtering by status, opening, creating by hand or
 * from a purchase order, editing lines, auditing, reverse auditing, checking, unchecking and
 * deleting. Most checks compare the screen with database rows. Every test starts from openList,
 * which logs in as demo and keeps the list fragment, so later steps can tell when navigation is
 * back on it. status() and booked() read a receipt's state and its stock bookings straight from
 * the tables.
 */
package com.ixletia.warehouse.ui.purchase.stock.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Purchase receipt (采购入库): every job from the login through the purchase button. */
public class StockGoodsTest extends AppTestCase {
    /**
     * Seeded receipts: R101 is unaudited (CLZT 1), R102 audited and R103 checked.
     */
    private static final String R101 = "RKD.20240601.101";
    private static final String R102 = "RKD.20240601.102";
    private static final String R103 = "RKD.20240601.103";

    /**
     * Set by openList and compared with screen() to tell when the list is showing again.
     */
    private Fragment list;

    @Test
    public void listShowsUnreviewedReceiptsAndSearchFiltersByStatus() {
        openList();
        // By default only unaudited receipts are listed.
        assertEquals(List.of(R101), listed());
        View row = find(listView(), R101);
        assertEquals("中心仓库", text(row, R.id.tvStockName));
        assertEquals("鲜蔬农场", text(row, R.id.tvSupplierValue));
        assertEquals("未审核", text(row, R.id.tvStatus));
        assertEquals("￥76", text(row, R.id.tvAmountValue));

        // Each tap toggles a box. The unaudited box starts ticked, so this turns it off and turns
        // audited and checked on, which leaves R102 and R103.
        search(R.id.cbUnreviewed, R.id.cbAudited, R.id.cbChecked);
        assertEquals(List.of(R102, R103), listed());
        assertEquals("已审核", text(find(listView(), R102), R.id.tvStatus));
        assertEquals("已核对", text(find(listView(), R103), R.id.tvStatus));
    }

    @Test
    public void opensReceiptAndTheNextOneKeepsItsOwnRemark() throws Exception {
        openAudited();
        assertEquals("编辑采购入库单", text(R.id.title));
        assertEquals(day(-10), text(R.id.tvRkDataValue));
        assertEquals("中心仓库", text(R.id.tvDistributionWarehouseValue));
        assertEquals("肉联食品厂", text(R.id.tvSupplierValue));
        assertEquals("￥308", text(R.id.tvTotalAmountValue));
        assertEquals("订单到货", text(R.id.etRemarks));
        View pork = find(view(R.id.goodsList), "猪肉");
        assertEquals("10", text(pork, R.id.tvNumValue));
        assertEquals("12.8", text(pork, R.id.tvPriceValue));
        assertEquals("￥128", text(pork, R.id.tvTotalValue));
        // An audited receipt offers reverse audit on the start button and check on the end button.
        assertEquals("反审核", text(R.id.tvStartBtn));
        assertEquals("核对", text(R.id.tvEndBtn));

        tap(R.id.left_title);
        openReceipt(R101);
        // R102's remark must not carry over to the next receipt opened.
        assertEquals("", text(R.id.etRemarks));
        // On an unaudited receipt the end button saves. KFYY, which holds the remark, is then an
        // empty string for R101.
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        assertEquals("", rows("SELECT KFYY FROM SHRKDJBXX WHERE RKDBH = ?", R101).get(0).get("kfyy"));
    }

    @Test
    public void createsReceiptByHandWithContractPriceAndGiftLine() throws Exception {
        openList();
        tap(R.id.tvAddBtn);
        tapInDialog("手动输入");
        assertEquals("新增采购入库单", text(R.id.title));
        assertEquals(day(0), text(R.id.tvRkDataValue));
        tap(R.id.addBtn);
        waitForToast("请先选择配送仓库和供应商");
        choose(R.id.tvDistributionWarehouseValue, "中心仓库");
        choose(R.id.tvSupplierValue, "鲜蔬农场");

        addGoods("土豆");
        waitUntil(() -> text(R.id.tvLastPriceValue).length() > 0);
        // The last price 28 and the suggested price 1.4 differ by a factor of 20, the same factor
        // that turns 2 big units into a CGSL of 40 below.
        assertNumber(28, text(R.id.tvLastPriceValue));
        assertNumber(1.4, text(R.id.etPurchasePriceValue));
        tap(R.id.tvSave);
        waitForToast("请填写数量");
        enter(R.id.etBigUnitValue, "2");
        tap(R.id.tvSave);
        tap(R.id.left_title);

        addGoods("鸡蛋");
        enter(R.id.etBigUnitValue, "1");
        tap(R.id.tvSave);
        // This goods line has a subtotal of 0, so saving asks whether it is a gift; answering yes
        // stores SFZS '1'.
        assertEquals("小计为0，是否赠送该物品？", dialogText(R.id.tvTipContent));
        tapInDialog("是");
        tap(R.id.left_title);

        assertEquals("共2种商品", text(R.id.tvGoodsTotalNum));
        enter(R.id.etRemarks, "早班到货");
        tap(R.id.tvStartBtn);
        waitForToast("保存成功");
        assertEquals("编辑采购入库单", text(R.id.title));
        // The expected number is today's date with sequence 1001, the first new receipt in the
        // seeded data.
        String no = "RKD." + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".1001";
        Map<String, Object> head = rows("SELECT * FROM SHRKDJBXX WHERE RKDBH = ?", no).get(0);
        // CLZT '1' is the unaudited state, the same value status() gives for R101 before audit.
        assertEquals("1", head.get("clzt").toString().trim());
        assertEquals("P01", head.get("rkbmbh"));
        assertEquals("S01", head.get("gysbh"));
        assertEquals("早班到货", head.get("kfyy"));
        List<Map<String, Object>> lines = rows("SELECT YCLBH, CGSL, CGJG, SFZS FROM SHRKDMXXX WHERE RKDBH = ? ORDER BY YCLBH", no);
        assertEquals(2, lines.size());
        // Lines are ordered by goods code. 土豆 comes first with 2 big units × 20 = 40, and the gift
        // line comes second.
        assertNumber(40, lines.get(0).get("cgsl"));
        assertEquals("1", lines.get(1).get("sfzs").toString().trim());
        tap(R.id.left_title);
        assertEquals(no, listed().get(0));
    }

    @Test
    public void editsAndDeletesLinesAndSavesWhenLeavingUnsaved() throws Exception {
        openList();
        openReceipt(R101);
        // R101's only goods line, 白菜, is removed here, which is why a single line remains at the
        // end.
        tap(find(view(R.id.goodsList), "白菜").findViewById(R.id.ivDelete));
        assertEquals("确定删除该商品吗？", dialogText(R.id.tvTipContent));
        tapInDialog("确定");
        addGoods("土豆");
        enter(R.id.etBigUnitValue, "2");
        tap(R.id.tvSave);
        tap(R.id.left_title);
        // Tapping an existing line reopens it with its stored count, so it can be changed from 2
        // to 3.
        tap(find(view(R.id.goodsList), "土豆"));
        assertEquals("2", text(R.id.etBigUnitValue));
        enter(R.id.etBigUnitValue, "3");
        tap(R.id.tvSave);
        assertEquals("3", text(find(view(R.id.goodsList), "土豆"), R.id.tvNumValue));

        tap(R.id.left_title);
        // Leaving with unsaved changes prompts first; answering yes saves and returns to the list.
        assertEquals("有未保存的数据，是否保存?", dialogText(R.id.tvTipContent));
        tapInDialog("是");
        waitForToast("保存成功");
        waitUntil(() -> screen() == list);
        List<Map<String, Object>> lines = rows("SELECT YCLBH, CGSL FROM SHRKDMXXX WHERE RKDBH = ?", R101);
        assertEquals(1, lines.size());
        assertEquals("Y002", lines.get(0).get("yclbh"));
        // 3 big units of 土豆 (Y002) are stored as CGSL 60, which is 20 per big unit.
        assertNumber(60, lines.get(0).get("cgsl"));
    }

    @Test
    public void auditBooksStockButRefusesClosedMonth() throws Exception {
        openList();
        openReceipt(R101);
        // Choosing 南区仓库 makes the audit fail with the closed-month toast, and CLZT stays 1.
        choose(R.id.tvDistributionWarehouseValue, "南区仓库");
        tap(R.id.tvStartBtn);
        waitForToast("已月结账 不允许操作");
        assertEquals("1", status(R101));

        choose(R.id.tvDistributionWarehouseValue, "中心仓库");
        tap(R.id.tvStartBtn);
        waitForToast("审核成功");
        assertEquals("反审核", text(R.id.tvStartBtn));
        assertEquals("2", status(R101));
        // The audit books 40 into stock for R101's line.
        assertNumber(40, booked(R101));
        tap(R.id.left_title);
        assertEquals("已审核", text(find(listView(), R101), R.id.tvStatus));
    }

    @Test
    public void reverseAuditTakesTheStockBack() throws Exception {
        openAudited();
        // Stock must be booked first so the reverse audit has something to take back. Afterwards
        // the bookings sum to 0, or none remain, which booked() also reports as 0.
        assertTrue(booked(R102).signum() > 0);
        tap(R.id.tvStartBtn);
        waitForToast("反审核成功");
        assertEquals("审核", text(R.id.tvStartBtn));
        assertEquals("1", status(R102));
        assertNumber(0, booked(R102));
    }

    @Test
    public void checkAndUncheckAnAuditedReceipt() throws Exception {
        openAudited();
        tap(R.id.tvEndBtn);
        waitForToast("核对成功");
        // After the check, the start button switches to uncheck and JBBY1 becomes 1.
        assertEquals("反核对", text(R.id.tvStartBtn));
        assertEquals("1", rows("SELECT JBBY1 FROM SHRKDJBXX WHERE RKDBH = ?", R102).get(0).get("jbby1").toString());
        tap(R.id.tvStartBtn);
        waitForToast("反核对成功");
        assertEquals("核对", text(R.id.tvEndBtn));
        Map<String, Object> head = rows("SELECT JBBY1, JSR FROM SHRKDJBXX WHERE RKDBH = ?", R102).get(0);
        assertEquals("0", head.get("jbby1").toString());
        // Each check and uncheck appends ";action:operator" to JSR, so the text ends with both
        // steps in order.
        assertTrue(head.get("jsr").toString().endsWith(";核对:演示员;反核对:演示员"));
    }

    @Test
    public void importsAuditedPurchaseOrderAndCountsItsReceivedQuantities() throws Exception {
        openList();
        tap(R.id.tvAddBtn);
        tapInDialog("从订货单导入");
        // Next refuses to continue until an entry department is chosen.
        tap(R.id.tvNext);
        waitForToast("请选择入库部门");
        choose(R.id.tvRkbmValue, "中心仓库");
        choose(R.id.tvSupplierValue, "鲜蔬农场");
        tap(R.id.tvNext);
        tap("DDH.20240601.100102");
        // Importing the order fills the receipt with its two lines: 白菜 at 50 and 土豆 at 5.
        waitUntil(() -> view(R.id.goodsList) != null && ((RecyclerView) view(R.id.goodsList)).getAdapter().getItemCount() == 2);
        assertEquals("50", text(find(view(R.id.goodsList), "白菜"), R.id.tvNumValue));
        assertEquals("5", text(find(view(R.id.goodsList), "土豆"), R.id.tvNumValue));
        tap(R.id.tvStartBtn);
        waitForToast("保存成功");
        // The saved receipt records the source order in YSDH. The LIKE pattern matches the day's
        // first new number.
        assertEquals("DDH.20240601.100102", rows("SELECT YSDH FROM SHRKDJBXX WHERE RKDBH LIKE 'RKD.%.1001'").get(0).get("ysdh"));
        // MXBY3 on the order lines holds the quantity received against them, 50 and 5 in
        // goods-code order.
        List<Map<String, Object>> order = rows("SELECT YCLBH, MXBY3 FROM HTDDMXXX WHERE DDH = ? ORDER BY YCLBH", "DDH.20240601.100102");
        assertNumber(50, order.get(0).get("mxby3"));
        assertNumber(5, order.get(1).get("mxby3"));

        // a line taken off the receipt no longer counts as received on the order
        tap(find(view(R.id.goodsList), "土豆").findViewById(R.id.ivDelete));
        tapInDialog("确定");
        // Clearing the toasts keeps waitForToast from matching the first save's 保存成功.
        ShadowToast.reset();
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        // After the second save, 土豆's received quantity on the order is NULL rather than 0.
        assertNull(rows("SELECT MXBY3 FROM HTDDMXXX WHERE DDH = ? AND YCLBH = 'Y002'", "DDH.20240601.100102").get(0).get("mxby3"));
    }

    @Test
    public void longPressDeletesUnauditedReceiptButNotAuditedOrCheckedOnes() throws Exception {
        openList();
        longPress(R101);
        // Confirmation comes before the status check, so audited and checked receipts are refused
        // only after 确定.
        assertEquals("确定删除该单据吗？", dialogText(R.id.tvTipContent));
        tapInDialog("确定");
        waitForToast("删除成功");
        // With R101 gone the default list is empty, and its head and lines are removed from both
        // tables.
        assertTrue(listed().isEmpty());
        assertTrue(rows("SELECT 1 FROM SHRKDJBXX WHERE RKDBH = ?", R101).isEmpty());
        assertTrue(rows("SELECT 1 FROM SHRKDMXXX WHERE RKDBH = ?", R101).isEmpty());

        search(R.id.cbUnreviewed, R.id.cbAudited, R.id.cbChecked);
        longPress(R102);
        tapInDialog("确定");
        waitForToast("该订单已审核，无法删除");
        longPress(R103);
        tapInDialog("确定");
        waitForToast("该订单已核对，无法删除");
        // Both refused receipts remain in the table.
        assertEquals(2, rows("SELECT 1 FROM SHRKDJBXX WHERE RKDBH IN (?, ?)", R102, R103).size());
    }

    // ------------------------------------------------------------------------------------------ steps

    /** Logs in as demo, taps the purchase button and its 采购入库 entry, waits for the list. */
    private void openList() {
        login("demo", "123");
        list = menu(R.id.purchase, "采购入库");
        awaitList();
    }

    /** Waits until the list has loaded and its refresh has finished (a new refresh starts only then). */
    private void awaitList() {
        SmartRefreshLayout refresh = list.getView().findViewById(R.id.srlOrderList);
        // The item count must be above 0, so this never passes for a list that loads empty.
        waitUntil(() -> refresh.getState() == RefreshState.None && listView().getAdapter().getItemCount() > 0);
    }

    /** Opens the search screen, toggles these check boxes, searches and waits for the list to change. */
    private void search(int... boxes) {
        // The old rows stay on screen while the search runs, so the test waits for a different
        // list. A search that returns the same rows would not pass.
        List<String> before = listed();
        tap(R.id.tvSearchBtn);
        for (int box : boxes) {
            tap(box);
        }
        tap(R.id.tvSearch);
        awaitList();
        waitUntil(() -> !listed().equals(before));
    }

    /** Opens the list, searches the audited receipts and opens R102. */
    private void openAudited() {
        openList();
        search(R.id.cbAudited);
        openReceipt(R102);
    }

    private void openReceipt(String no) {
        // The list must be showing before a row is tapped. The opened receipt must have at least
        // one goods line for the wait to end.
        waitUntil(() -> screen() == list);
        tap(find(listView(), no));
        waitUntil(() -> view(R.id.goodsList) != null && ((RecyclerView) view(R.id.goodsList)).getAdapter().getItemCount() > 0);
    }

    private void longPress(String no) {
        // performLongClick goes straight to the row view, and idle() then lets the confirmation
        // dialog show.
        find(listView(), no).performLongClick();
        idle();
    }

    /** From the receipt: 添加物品, filter the goods by name, tap the goods and wait for its prices. */
    private void addGoods(String name) {
        tap(R.id.addBtn);
        // The goods picker fills its pages asynchronously, so the search waits until the pager has
        // a child.
        waitUntil(() -> view(R.id.vpContent) != null && ((ViewGroup) view(R.id.vpContent)).getChildCount() > 0);
        enter(R.id.etSearch, name);
        waitUntil(() -> find(view(R.id.vpContent), name) != null);
        tap(find(view(R.id.vpContent), name));
        // Waiting for loading to end ensures the price fields are filled before the caller reads
        // them.
        waitUntil(() -> !loading());
    }

    /** Taps a header field that opens a picker, then the picker's row with this text. */
    private void choose(int field, String row) {
        tap(field);
        tap(row);
    }

    private RecyclerView listView() {
        return list.getView().findViewById(R.id.rvOrderList);
    }

    /** Bill numbers the list shows, top first. */
    private List<String> listed() {
        List<String> numbers = new ArrayList<>();
        RecyclerView recycler = listView();
        // Only rows currently laid out are read, not every adapter item, and a hidden list gives
        // an empty result.
        for (int i = 0; recycler.isShown() && i < recycler.getChildCount(); i++) {
            numbers.add(text(recycler.getChildAt(i), R.id.tvNoValue));
        }
        return numbers;
    }

    private String status(String no) throws Exception {
        // Trimming removes padding on the stored status, so callers can compare against "1" or
        // "2".
        return rows("SELECT CLZT FROM SHRKDJBXX WHERE RKDBH = ?", no).get(0).get("clzt").toString().trim();
    }

    /** Quantity the receipt has booked into stock. */
    private BigDecimal booked(String no) throws Exception {
        Object sum = rows("SELECT SUM(BDSL) S FROM YCLKCBDLL WHERE DJBH = ?", no).get(0).get("s");
        // SUM is NULL when the receipt has no bookings, and that case is read as zero.
        return sum == null ? BigDecimal.ZERO : new BigDecimal(sum.toString());
    }
}
