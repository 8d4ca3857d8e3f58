/*
 * Drives the store delivery screens through the app's own UI after a login and checks two things:
 * what the screens show, and the rows that row and rows read back from PSDJBXX (order heads),
 * PSDMXXX (order lines) and YCLKCBDLL (stock ledger). Each test starts with openList or login. It
 * then moves between screens with tap, enter and answer, and waits with waitUntil or waitForToast
 * before asserting, because lists, lookups and saves finish asynchronously. Several tests change
 * the seeded data with update before logging in, so the app reads the changed rows. The private
 * steps at the bottom build on one another: openOrder, openAudited, deal, search, pick and
 * openGoods.
 */
package com.ixletia.warehouse.ui.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Store delivery (配送): each job from the login screen on, against the gateway stand-in. */
public class StoreDeliveryTest extends AppTestCase {
    /**
     * Opening the list entry "9,0101,8" edits this order. The tests read their results back under
     * this number.
     */
    private static final String OPEN = "PSD.20240601.101";      // unaudited, P01 -> M01: 白菜 10, 猪肉 5
    /**
     * Reached only through openAudited, which searches for "0601.102" with just the audited box
     * ticked and then opens the entry "9,0102,7".
     */
    private static final String AUDITED = "PSD.20240601.102";   // audited: 土豆 20, 酱油 6

    // ------------------------------------------------------------------------------------------- list

    @Test
    public void listLoadsPageByPageAndRefreshes() throws Exception {
        // Adds 24 orders for store M02, each with its own PSDBH and YSDJBH, so that more than one
        // page exists. They are dated 11 to 34 days back (i = 1 gives −11), so none of them is
        // newer than the seeded rows.
        for (int i = 1; i <= 24; i++) {
            update("INSERT INTO PSDJBXX (PSDBH, PCBMBH, PCBMMC, PRBMBH, PRBMMC, PSRQ, CLZT, YSDJBH, ZJE) VALUES "
                    + "(?, 'P01', '中心仓库', 'M02', '二号门店', DATEADD(DAY, ?, CURRENT_DATE), '1', ?, 10)", "PSD.T." + i, -10 - i, "T" + i);
        }
        // The first page must hold exactly 20 rows, even though more orders exist.
        openList("demo");
        RecyclerView rows = orders();
        assertEquals(20, rows.getAdapter().getItemCount());
        // The newest row is the 9,0101,8 order. It must show the warehouse, status, store, total
        // ￥100 and today's date.
        View first = rows.getChildAt(0);
        for (String text : new String[]{"中心仓库", "未审核", "一号门店", "9,0101,8", "￥100", LocalDate.now().toString()}) {
            assertNotNull(text, find(first, text));
        }
        SmartRefreshLayout pull = (SmartRefreshLayout) view(R.id.srlOrderList);
        settle();
        // Loading more must end with 25 rows: the first page of 20 plus the 5 orders that are left
        // over.
        pull.autoLoadMore();
        waitUntil(() -> rows.getAdapter().getItemCount() == 25);

        // Changes the order's total in the database. A refresh must pick up ￥120 and drop back to
        // a single page of 20 rows.
        update("UPDATE PSDJBXX SET ZJE = 120 WHERE PSDBH = ?", OPEN);
        settle();
        pull.autoRefresh();
        waitUntil(() -> find(rows, "￥120") != null);
        assertEquals(20, rows.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------------------------------- search

    @Test
    public void searchFiltersTheList() {
        StoreDeliveryFragment list = openList("demo");
        // Arguments are (unreviewed, audited, checked, number). With only the checked box ticked,
        // exactly one order, 9,0103,6, matches.
        search(list, false, false, true, "");
        RecyclerView rows = orders();
        waitUntil(() -> find(rows, "9,0103,6") != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertNotNull(find(rows, "已核对"));

        // The number part is typed only after expanding the extra fields. "0601.102" matches
        // AUDITED alone.
        search(list, false, true, false, "0601.102");
        waitUntil(() -> find(rows, "9,0102,7") != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertNotNull(find(rows, "已审核"));

        // Clearing resets the search form to its defaults: unreviewed ticked, audited unticked,
        // number empty. Searching with those defaults lists only the 9,0101,8 order.
        tap(R.id.tvSearchBtn);
        tap(R.id.tvClear);
        assertTrue(checked(R.id.cbUnreviewed));
        assertFalse(checked(R.id.cbAudited));
        assertEquals("", text(R.id.etNo));
        tap(R.id.tvSearch);
        waitUntil(() -> find(rows, "9,0101,8") != null && rows.getAdapter().getItemCount() == 1);
    }

    // ------------------------------------------------------------------------------------------- new order

    @Test
    public void newOrderByHandIsDealtAndSaved() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        Fragment detail = newOrder();
        assertEquals("新增配送单", text(R.id.title));
        // The add button is refused until both the warehouse and the store are chosen.
        tap(R.id.addBtn);
        waitForToast("请先选择配送仓库和配入部门");
        chooseDepartments(detail, "中心仓库", "一号门店");
        // Choosing the store fills in the receiver and the phone number. Those fields fill in
        // later, hence the wait.
        waitUntil(() -> "张店长".equals(text(R.id.etReceiverValue)));
        assertEquals("13700000001", text(R.id.etTelValue));

        // The empty shown value means 白菜 is not yet on the order. Four of them make the order
        // total ￥9.17.
        pick("白菜", "4", "");
        back();
        assertEquals("￥9.17", text(R.id.tvTotalAmountValue));
        assertEquals("办理", text(R.id.tvStartBtn));
        // An order that has never been saved offers 办理. Answering 否 leaves it unaudited, so its
        // CLZT is "1".
        deal(list, "否");

        // A new order's number starts with PSD. followed by today as yyyyMMdd, and that prefix is
        // how the query finds it. Its JSR log holds 登 and then 修 for the demo user.
        Map<String, Object> head = row("SELECT * FROM PSDJBXX WHERE PSDBH LIKE 'PSD.' || FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '.%'");
        assertEquals("P01", head.get("pcbmbh"));
        assertEquals("M01", head.get("prbmbh"));
        assertEquals("1", head.get("clzt"));
        assertEquals("登:演示员;修:演示员", head.get("jsr"));
        assertEquals(day(1), head.get("sdrq").toString());
        assertNumber(9.17, head.get("zje"));
        List<Map<String, Object>> lines = rows("SELECT * FROM PSDMXXX WHERE PSDBH = ?", head.get("psdbh"));
        assertEquals(1, lines.size());
        assertEquals("Y001", lines.get(0).get("xmbh"));
        assertNumber(4, lines.get(0).get("pssl"));
        // BY1 on the line must equal the P01 ledger total that stock computes for the same goods.
        assertNumber(stock("Y001"), lines.get(0).get("by1"));
        // The new head's YSDJBH must already be visible in the list that deal returned to.
        assertNotNull(find(orders(), head.get("ysdjbh").toString()));
    }

    /** 4.2: picking goods already on the order again changes its line, as the picker shows the last quantity. */
    @Test
    public void pickingTheSameGoodsAgainChangesItsLine() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        Fragment detail = newOrder();
        chooseDepartments(detail, "中心仓库", "一号门店");
        pick("白菜", "4", "");
        // The second pick expects the edit screen to show 4, left from the first pick. Entering 6
        // replaces that line's quantity instead of adding a second line.
        pick("白菜", "6", "4");
        back();
        RecyclerView goods = lines();
        assertEquals(1, goods.getAdapter().getItemCount());
        assertNotNull(find(goods, "6"));
        deal(list, "否");
        // Joins lines to heads whose number has today's PSD prefix, so only the new order's lines
        // count: one line with 6.
        List<Map<String, Object>> lines = rows("SELECT M.PSSL FROM PSDMXXX M JOIN PSDJBXX J ON J.PSDBH = M.PSDBH "
                + "WHERE J.PSDBH LIKE 'PSD.' || FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '.%'");
        assertEquals(1, lines.size());
        assertNumber(6, lines.get(0).get("pssl"));
    }

    // ------------------------------------------------------------------------------------------- edit and save

    @Test
    public void existingOrderIsEditedAndSaved() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        // An existing unaudited order opens in edit mode with its two lines and the buttons 审核 and
        // 保存.
        Fragment detail = openOrder("9,0101,8");
        assertEquals("编辑配送单", text(R.id.title));
        assertEquals("共2种商品", text(R.id.tvGoodsTotalNum));
        assertEquals("审核", text(R.id.tvStartBtn));
        assertEquals("保存", text(R.id.tvEndBtn));

        tap(find(lines(), "白菜"));
        assertTrue(screen() instanceof GoodsEditFragment);
        assertEquals("10", text(R.id.etSmallUnitValue));
        // Changing the quantity from 10 to 12 recomputes the tax subtotal at once, before saving.
        enter(R.id.etSmallUnitValue, "12");
        assertEquals("32.7", text(R.id.etTaxSubTotalValue));
        tap(R.id.tvSave);
        assertEquals(detail, screen());
        enter(R.id.etRemarks, "周三送");
        save();

        // Saving writes the remark and appends one more 修 entry to JSR. It updates line PSD.11,
        // the 白菜 line, to 12 and keeps both lines.
        Map<String, Object> head = row("SELECT * FROM PSDJBXX WHERE PSDBH = ?", OPEN);
        assertEquals("周三送", head.get("bz"));
        assertEquals("登:演示员;修:演示员;修:演示员", head.get("jsr"));
        assertNumber(12, row("SELECT PSSL FROM PSDMXXX WHERE XH = 'PSD.11'").get("pssl"));
        assertEquals(2, rows("SELECT * FROM PSDMXXX WHERE PSDBH = ?", OPEN).size());
        // After a save, back goes straight to the list without asking about unsaved data.
        back();
        assertEquals(list, screen());
    }

    // ------------------------------------------------------------------------------------------- audit

    @Test
    public void auditIssuesTheGoods() throws Exception {
        // Auditing sets CLZT to "2" and appends 审 to JSR. It writes ledger rows for the order that
        // sum to −15, which is −(10 白菜 + 5 猪肉).
        openList("demo");
        openOrder("9,0101,8");
        tap(R.id.tvStartBtn);
        waitForToast("审核成功");
        assertEquals("反审核", text(R.id.tvStartBtn));
        assertEquals("核对", text(R.id.tvEndBtn));
        Map<String, Object> head = row("SELECT * FROM PSDJBXX WHERE PSDBH = ?", OPEN);
        assertEquals("2", head.get("clzt"));
        assertEquals("登:演示员;修:演示员;修:演示员;审:演示员", head.get("jsr"));
        assertNumber(-15, row("SELECT SUM(BDSL) S FROM YCLKCBDLL WHERE DJBH = ?", OPEN).get("s"));
    }

    @Test
    public void auditIsRefusedInAClosedMonthAndWithoutStock() throws Exception {
        // Three changes are made here: BY1 of ZBJBCSSZ becomes '0', the warehouse becomes P03, and
        // 白菜 is raised to 500. With these, the first audit is refused as month-closed. After
        // switching back to 中心仓库, the same audit is refused for stock.
        update("UPDATE ZBJBCSSZ SET BY1 = '0'");
        update("UPDATE PSDJBXX SET PCBMBH = 'P03', PCBMMC = '南区仓库' WHERE PSDBH = ?", OPEN);
        update("UPDATE PSDMXXX SET PSSL = 500, DBZSL = 500 WHERE XH = 'PSD.11'");
        openList("demo");
        Fragment detail = openOrder("9,0101,8");
        tap(R.id.tvStartBtn);
        waitForToast("已月结账 不允许操作");

        chooseDepartments(detail, "中心仓库", null);
        tap(R.id.tvStartBtn);
        waitForToast("白菜 库存量不足以配送！");
        // Neither refusal writes anything: the button still reads 审核, CLZT stays "1" and no ledger
        // rows exist for the order.
        assertEquals("审核", text(R.id.tvStartBtn));
        assertEquals("1", row("SELECT CLZT FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("clzt"));
        assertTrue(rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", OPEN).isEmpty());
    }

    // ------------------------------------------------------------------------------------------- reverse audit and check

    @Test
    public void reverseAuditReturnsTheGoods() throws Exception {
        // Reverse audit sets CLZT back to "1", appends 反审 and removes every ledger row of the
        // order.
        openAudited();
        assertEquals("反审核", text(R.id.tvStartBtn));
        tap(R.id.tvStartBtn);
        waitForToast("反审核成功");
        assertEquals("审核", text(R.id.tvStartBtn));
        Map<String, Object> head = row("SELECT * FROM PSDJBXX WHERE PSDBH = ?", AUDITED);
        assertEquals("1", head.get("clzt"));
        assertEquals("登:演示员;修:演示员;审:演示员;反审:演示员", head.get("jsr"));
        assertTrue(rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", AUDITED).isEmpty());
    }

    /** Also S2: check and check return append to the order's handler log. */
    @Test
    public void checkAndCheckReturn() throws Exception {
        openAudited();
        // On an audited order the end button checks it. JBBY6 goes to 1 and the start button turns
        // into 反核对.
        tap(R.id.tvEndBtn);
        waitForToast("核对成功");
        assertEquals("反核对", text(R.id.tvStartBtn));
        Map<String, Object> head = row("SELECT * FROM PSDJBXX WHERE PSDBH = ?", AUDITED);
        assertEquals(1, head.get("jbby6"));
        assertEquals("登:演示员;修:演示员;审:演示员;核对:演示员", head.get("jsr"));

        // Reverse check sets JBBY6 back to 0 and restores 反审核. Each of the two steps appends its
        // own JSR entry.
        tap(R.id.tvStartBtn);
        waitForToast("反核对成功");
        assertEquals("反审核", text(R.id.tvStartBtn));
        head = row("SELECT * FROM PSDJBXX WHERE PSDBH = ?", AUDITED);
        assertEquals(0, head.get("jbby6"));
        assertEquals("登:演示员;修:演示员;审:演示员;核对:演示员;反核对:演示员", head.get("jsr"));
    }

    // ------------------------------------------------------------------------------------------- import

    @Test
    public void askGoodsOrderIsImportedFromTheMainCard() throws Exception {
        login("demo", "123");
        // The main card counts pending ask-goods orders. The list behind it must show the same 3
        // orders.
        waitUntil(() -> "3单".equals(pendingOrders()));
        tap(main, R.id.cvStoreNotDeliveryContent);
        Fragment imports = screen();
        RecyclerView asks = orders();
        waitUntil(() -> asks.getAdapter() != null && asks.getAdapter().getItemCount() == 3);
        // The import detail opens with the ask order's 2 lines, a title of its own and a remark
        // prefilled with a leading space.
        openAskGoodsOrder("DHD.20240601.202", 2);
        assertEquals("导入要货单", text(R.id.title));
        assertEquals(" 由订货单DHD.20240601.202导入", text(R.id.etRemarks));
        deal(imports, "否");
        // Dealing the import removes that ask order from the list, and the card count drops from
        // 3单 to 2单.
        waitUntil(() -> asks.getAdapter().getItemCount() == 2);
        assertNull(find(asks, "DHD.20240601.202"));
        waitUntil(() -> "2单".equals(pendingOrders()));

        // The new delivery order stores the ask order in PSSQDBH and takes a number starting with
        // the ask order's number and "_". The ask order's own PSDJBXX row gets JHCLZT "3", and its
        // lines get MXBY7 values of 30 and 10 in XH order.
        Map<String, Object> head = row("SELECT * FROM PSDJBXX WHERE PSSQDBH = 'DHD.20240601.202'");
        assertTrue(head.get("psdbh").toString().startsWith("DHD.20240601.202_"));
        assertEquals("1", head.get("clzt"));
        assertEquals("M01", head.get("prbmbh"));
        assertEquals(2, rows("SELECT * FROM PSDMXXX WHERE PSDBH = ?", head.get("psdbh")).size());
        assertEquals("3", row("SELECT JHCLZT FROM PSDJBXX WHERE PSDBH = 'DHD.20240601.202'").get("jhclzt"));
        List<Map<String, Object>> asked = rows("SELECT MXBY7 FROM PSDMXXX WHERE PSDBH = 'DHD.20240601.202' ORDER BY XH");
        assertNumber(30, asked.get(0).get("mxby7"));
        assertNumber(10, asked.get(1).get("mxby7"));
    }

    @Test
    public void askGoodsOrderImportedFromTheAddDialogIsAuditedAtOnce() throws Exception {
        // This import starts from the list's add dialog instead of the main card. Answering 是
        // audits at once and returns to the list.
        StoreDeliveryFragment list = openList("demo");
        tap(R.id.tvAddBtn);
        tapInDialog("从要货单导入");
        RecyclerView asks = orders();
        waitUntil(() -> find(asks, "DHD.20240601.205") != null);
        openAskGoodsOrder("DHD.20240601.205", 1);
        tap(R.id.tvStartBtn);
        answer("办理完成，是否立即审核？", "是");
        waitForToast("审核成功");
        waitUntil(() -> screen() == list);

        Map<String, Object> head = row("SELECT * FROM PSDJBXX WHERE PSSQDBH = 'DHD.20240601.205'");
        // The imported order is audited (CLZT "2") from warehouse P02. Its ledger rows sum to −15,
        // and its line's MXBY7 is 15.
        assertEquals("2", head.get("clzt"));
        assertEquals("P02", head.get("pcbmbh"));
        assertNotNull(find(orders(), head.get("ysdjbh").toString()));
        assertNumber(-15, row("SELECT SUM(BDSL) S FROM YCLKCBDLL WHERE DJBH = ?", head.get("psdbh")).get("s"));
        assertNumber(15, row("SELECT MXBY7 FROM PSDMXXX WHERE PSDBH = 'DHD.20240601.205'").get("mxby7"));
    }

    // ------------------------------------------------------------------------------------------- line edit

    @Test
    public void lineEditTakesPriceStockTaxAndProductionDate() throws Exception {
        // With BY5 of ZBJBCSSZ set to '1', the edit screen must show a production date. It must be
        // the earliest SCRQ in YCLSCRQ_P01 that still has stock for Y003, the goods named 猪肉.
        update("UPDATE ZBJBCSSZ SET BY5 = '1'");
        StoreDeliveryFragment list = openList("demo");
        Fragment detail = newOrder();
        chooseDepartments(detail, "中心仓库", "一号门店");
        openGoods("猪肉");
        String batch = row("SELECT MIN(SCRQ) D FROM YCLSCRQ_P01 WHERE YCLBH = 'Y003' AND SL > 0").get("d").toString();
        waitUntil(() -> batch.equals(text(R.id.tvProductionDateValue)));
        assertEquals("斤", text(R.id.tvBigUnit));
        assertEquals("两", text(R.id.tvSmallUnit));
        assertEquals("15", text(R.id.etTaxUnitPriceValue));
        assertEquals("9", text(R.id.etTaxRateValue));
        // 2 斤 and 5 两 are stored as PSSL 2.5, so 10 两 make one 斤 here. At the tax price of 15 that
        // gives 15 × 2.5 = 37.5.
        enter(R.id.etBigUnitValue, "2");
        enter(R.id.etSmallUnitValue, "5");
        assertEquals("37.5", text(R.id.etTaxSubTotalValue));
        // At a rate of 13 the net subtotal is 37.5 / 1.13 = 33.1858…, shown as 33.19. The
        // tax-included 37.5 does not change.
        enter(R.id.etTaxRateValue, "13");
        assertEquals("33.19", text(R.id.etSubtotalValue));
        // Save returns to the picker and back returns to the detail, so two steps are needed to
        // reach the order total.
        tap(R.id.tvSave);
        back();
        assertEquals(detail, screen());
        assertEquals("￥37.5", text(R.id.tvTotalAmountValue));

        deal(list, "否");
        Map<String, Object> line = row("SELECT * FROM PSDMXXX WHERE XMBH = 'Y003' AND PSDBH LIKE 'PSD.' || FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '.%'");
        assertNumber(2.5, line.get("pssl"));
        assertNumber(2, line.get("dbzsl"));
        assertNumber(5, line.get("xbzsl"));
        assertNumber(13, line.get("rate"));
        assertNumber(37.5, line.get("rate_xj"));
        assertNumber(33.19, line.get("xj"));
        assertNumber(stock("Y003"), line.get("by1"));
        // The line keeps the chosen production date in MXBY10.
        assertEquals(batch, line.get("mxby10").toString());
    }

    /** 4.5: a failed price lookup is told on the edit screen. */
    @Test
    public void missingGoodsIsToldOnTheEditScreen() throws Exception {
        openList("demo");
        chooseDepartments(newOrder(), "中心仓库", "一号门店");
        tap(R.id.addBtn);
        waitUntil(() -> find(screen().getView(), "土豆") != null);
        // The goods row is deleted after the picker has listed it. Opening the edit screen then
        // runs a lookup that fails and shows the toast.
        update("DELETE FROM YCLJBXX WHERE YCLBH = 'Y002'");    // removed after the picker listed it
        openGoods("土豆");
        waitForToast("没有该原材料信息");
    }

    // ------------------------------------------------------------------------------------------- removed lines and leaving unsaved

    @Test
    public void removedLineIsDeletedOnSave() throws Exception {
        openList("demo");
        openOrder("9,0101,8");
        RecyclerView goods = lines();
        // Each line has its own delete icon, which asks for confirmation. Removing 猪肉 lowers the
        // total from ￥100 to ￥25 before anything is saved.
        tap(find(goods, "猪肉").findViewById(R.id.ivDelete));
        answer("确定删除该商品吗？", "确定");
        assertEquals(1, goods.getAdapter().getItemCount());
        assertEquals("￥25", text(R.id.tvTotalAmountValue));
        save();
        // Saving deletes the removed line from the database, leaving only PSD.11, and stores the
        // new total of 25.
        List<Map<String, Object>> lines = rows("SELECT XH FROM PSDMXXX WHERE PSDBH = ?", OPEN);
        assertEquals(1, lines.size());
        assertEquals("PSD.11", lines.get(0).get("xh"));
        assertNumber(25, row("SELECT ZJE FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("zje"));
    }

    @Test
    public void leavingWithChangesAsksToSave() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        // Leaving without changes asks nothing.
        openOrder("9,0101,8");
        back();
        assertEquals(list, screen());

        openOrder("9,0101,8");
        enter(R.id.etRemarks, "不要了");
        back();
        // Answering 否 discards the change, so BZ stays empty.
        answer("有未保存的数据，是否保存?", "否");
        assertEquals(list, screen());
        assertEquals("", row("SELECT BZ FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("bz"));

        openOrder("9,0101,8");
        enter(R.id.etRemarks, "下午送");
        back();
        // Answering 是 saves and then leaves. The return happens after the save, hence the wait.
        answer("有未保存的数据，是否保存?", "是");
        waitUntil(() -> screen() == list);
        assertEquals("下午送", row("SELECT BZ FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("bz"));
    }

    // ------------------------------------------------------------------------------------------- delete

    /** 4.4: a long press asks to delete the order; an audited one is refused. */
    @Test
    public void longPressDeletesAnUnauditedOrder() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        RecyclerView rows = orders();
        // A long press deletes an unaudited order together with all its lines.
        deleteFromList("9,0101,8");
        waitForToast("删除成功");
        waitUntil(() -> find(rows, "9,0101,8") == null);
        assertTrue(rows("SELECT * FROM PSDJBXX WHERE PSDBH = ?", OPEN).isEmpty());
        assertTrue(rows("SELECT * FROM PSDMXXX WHERE PSDBH = ?", OPEN).isEmpty());

        search(list, false, true, false, "0601.102");
        waitUntil(() -> find(rows, "9,0102,7") != null);
        // An audited order is refused, and its head row stays.
        deleteFromList("9,0102,7");
        waitForToast("该订单已审核，无法删除");
        assertEquals(1, rows("SELECT * FROM PSDJBXX WHERE PSDBH = ?", AUDITED).size());
    }

    // ------------------------------------------------------------------------------------------- S1, S5

    /** S5: saving checks the receiving store; S1: the handler log keeps its newest entry whole when cut to 200. */
    @Test
    public void savingNeedsAStoreAndKeepsTheNewestLogEntryWhole() throws Exception {
        // "登:演示员" has 5 characters and each ";修:演示员" adds 6, so the loop stops at 5 + 6 × 33 =
        // 203. The cut to 199 leaves the last entry as ";修". The save then appends a whole
        // ";修:演示员", and the stored log must be exactly 200 characters and end with that whole
        // entry.
        StringBuilder log = new StringBuilder("登:演示员");
        while (log.length() < 199) {
            log.append(";修:演示员");
        }
        // Also clears the store, so the first save is refused with 请选择配入部门 and PRBMBH stays null.
        update("UPDATE PSDJBXX SET PRBMBH = NULL, PRBMMC = NULL, JSR = ? WHERE PSDBH = ?", log.substring(0, 199), OPEN);
        openList("demo");
        Fragment detail = openOrder("9,0101,8");
        tap(R.id.tvEndBtn);
        waitForToast("请选择配入部门");
        assertNull(row("SELECT PRBMBH FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("prbmbh"));

        // A null warehouse skips the warehouse picker, so only the store is chosen before the save
        // succeeds.
        chooseDepartments(detail, null, "一号门店");
        save();
        Map<String, Object> head = row("SELECT * FROM PSDJBXX WHERE PSDBH = ?", OPEN);
        assertEquals("M01", head.get("prbmbh"));
        String jsr = head.get("jsr").toString();
        assertEquals(200, jsr.length());
        assertTrue(jsr, jsr.endsWith(";修:演示员"));
    }

    // ------------------------------------------------------------------------------------------- steps

    /** Logs in and opens the delivery list from the main screen's 配送 button, once its first page is in. */
    private StoreDeliveryFragment openList(String account) {
        login(account, "123");
        // The pending count ends with 单 only once the main screen has loaded. Tapping 配送 before
        // that is not done.
        waitUntil(() -> pendingOrders().endsWith("单"));
        tap(main, R.id.delivery);
        StoreDeliveryFragment list = (StoreDeliveryFragment) screen();
        waitUntil(() -> orders().getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps the order in the list and waits for its lines. */
    private Fragment openOrder(String number) {
        tap(find(orders(), number));
        // Waits for the lines and for loading to end, so later reads see the order as loaded.
        waitUntil(() -> lines().getAdapter().getItemCount() > 0 && !loading());
        return screen();
    }

    private void openAudited() {
        StoreDeliveryFragment list = openList("demo");
        search(list, false, true, false, "0601.102");
        waitUntil(() -> find(orders(), "9,0102,7") != null);
        openOrder("9,0102,7");
    }

    private Fragment newOrder() {
        tap(R.id.tvAddBtn);
        tapInDialog("手动输入");
        return screen();
    }

    /** Taps the ask-goods order in the import list and waits for its lines. */
    private void openAskGoodsOrder(String number, int lines) {
        // Waits first for the detail screen and then for exactly the expected number of lines, so
        // a screen that is still loading or a partial list fails the wait.
        tap(find(orders(), number));
        waitUntil(() -> screen() instanceof OrderDeliveryDetailFragment);
        waitUntil(() -> lines().getAdapter().getItemCount() == lines);
    }

    /** 办理: deals the new order, answers whether to audit it at once, and waits for the list it came from. */
    private void deal(Fragment list, String auditNow) {
        tap(R.id.tvStartBtn);
        answer("办理完成，是否立即审核？", auditNow);
        // Both answers end on the list passed in, whether that is the delivery list or the import
        // list.
        waitUntil(() -> screen() == list);
    }

    private void save() {
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
    }

    private void search(StoreDeliveryFragment list, boolean unreviewed, boolean audited, boolean isChecked, String number) {
        tap(R.id.tvSearchBtn);
        setChecked(R.id.cbUnreviewed, unreviewed);
        setChecked(R.id.cbAudited, audited);
        setChecked(R.id.cbChecked, isChecked);
        // An empty number leaves the extra fields closed. The clear test depends on this.
        if (!number.isEmpty()) {
            tap(R.id.tvMore);
            enter(R.id.etNo, number);
        }
        tap(R.id.tvSearch);
        // A search must close the form and leave the same list on top.
        assertEquals(list, screen());
    }

    /** Long-presses the order in the list and confirms its deletion. */
    private void deleteFromList(String number) {
        // Long-presses the row view itself instead of tapping it.
        find(orders(), number).performLongClick();
        answer("确定删除该订单吗？", "确定");
    }

    /** Picks the warehouse and/or the store in the department picker. */
    private void chooseDepartments(Fragment detail, String warehouse, String store) {
        if (warehouse != null) {
            choose(detail, R.id.tvDistributionWarehouseValue, warehouse);
        }
        if (store != null) {
            choose(detail, R.id.tvDistributionDepartmentValue, store);
        }
    }

    private void choose(Fragment detail, int field, String name) {
        // Each department field opens DepartmentFragment. Picking a name must return to the same
        // detail with the field filled.
        tap(field);
        assertTrue(screen() instanceof DepartmentFragment);
        tap(name);
        assertEquals(detail, screen());
        assertEquals(name, text(field));
    }

    /** Adds goods with this quantity from the picker, whose edit screen first shows {@code shown}; the picker stays open. */
    private void pick(String name, String quantity, String shown) {
        openGoods(name);
        // The edit screen fills its quantity after a lookup. Comparing before loading ends would
        // read a stale value.
        waitUntil(() -> !loading());
        assertEquals(shown, text(R.id.etSmallUnitValue));
        enter(R.id.etSmallUnitValue, quantity);
        tap(R.id.tvSave);
        // After a save the picker stays on top, so further picks can follow without reopening it.
        assertTrue(screen() instanceof GoodsFragment);
    }

    /** Finds goods in the picker (opened from the detail's add button unless it is open) and opens its edit screen. */
    private void openGoods(String name) {
        // Opens the picker only when it is not already on top, so repeated picks reuse it.
        if (!(screen() instanceof GoodsFragment)) {
            tap(R.id.addBtn);
        }
        // The 全部 tab appears once the picker has loaded. Only then is the search typed, followed
        // by a wait for a match inside vpContent.
        waitUntil(() -> find(screen().getView(), "全部") != null);
        enter(R.id.etSearch, name);
        waitUntil(() -> find(view(R.id.vpContent), name) != null);
        tap(find(view(R.id.vpContent), name));
        assertTrue(screen() instanceof GoodsEditFragment);
    }

    /** The back arrow of the screen on top. */
    private void back() {
        tap(R.id.left_title);
    }

    // ------------------------------------------------------------------------------------------- helpers

    private RecyclerView orders() {
        return (RecyclerView) view(R.id.rvOrderList);
    }

    private RecyclerView lines() {
        return (RecyclerView) view(R.id.goodsList);
    }

    /** The main screen's count of ask-goods orders waiting for delivery. */
    private String pendingOrders() {
        // Read from the main activity's view, so it works while a fragment is on top.
        return ((TextView) main.findViewById(R.id.tvStoreNotDeliveryNum)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CheckBox) view(id)).isChecked();
    }

    private void setChecked(int id, boolean value) {
        // Taps instead of setting the box directly, so the screen's own click handling runs. A box
        // already in the wanted state is left alone.
        if (checked(id) != value) {
            tap(id);
        }
    }

    /** Stock of the goods at the warehouse P01, from its ledger. */
    private double stock(String goods) throws Exception {
        // Needs at least one ledger row for the goods at P01; with none, SUM gives null and the
        // cast fails.
        return ((Number) row("SELECT SUM(BDSL) S FROM YCLKCBDLL WHERE BMBH = 'P01' AND YCLBH = ?", goods).get("s")).doubleValue();
    }
}
