package com.ixletia.warehouse.ui.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.main.MainActivity;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import gateway.Gateway;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/** Store delivery (配送): each job from the login screen on, against the gateway stand-in. */
public class StoreDeliveryTest extends AppTestCase {
    private static final String OPEN = "PSD.20240601.101";      // unaudited, P01 -> M01: 白菜 10, 猪肉 5
    private static final String AUDITED = "PSD.20240601.102";   // audited: 土豆 20, 酱油 6
    private final Map<View, Long> tapped = new WeakHashMap<>();
    private MainActivity main;

    // ------------------------------------------------------------------------------------------- J1 list

    @Test
    public void listLoadsPageByPageAndRefreshes() throws Exception {
        for (int i = 1; i <= 24; i++) {
            sql("INSERT INTO PSDJBXX (PSDBH, PCBMBH, PCBMMC, PRBMBH, PRBMMC, PSRQ, CLZT, YSDJBH, ZJE) VALUES "
                    + "(?, 'P01', '中心仓库', 'M02', '二号门店', DATEADD(DAY, ?, CURRENT_DATE), '1', ?, 10)", "PSD.T." + i, -10 - i, "T" + i);
        }
        StoreDeliveryFragment list = openList("demo");
        RecyclerView rows = list.getView().findViewById(R.id.rvOrderList);
        assertEquals(20, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        for (String text : new String[]{"中心仓库", "未审核", "一号门店", "9,0101,8", "￥100", LocalDate.now().toString()}) {
            assertNotNull(text, find(first, text));
        }
        SmartRefreshLayout pull = list.getView().findViewById(R.id.srlOrderList);
        settle();
        pull.autoLoadMore();
        waitFor(() -> rows.getAdapter().getItemCount() == 25);

        sql("UPDATE PSDJBXX SET ZJE = 120 WHERE PSDBH = ?", OPEN);
        settle();
        pull.autoRefresh();
        waitFor(() -> find(rows, "￥120") != null);
        assertEquals(20, rows.getAdapter().getItemCount());
    }

    @Test
    public void deliveryNeedsItsPermission() {
        main = login("guest", "123");
        click(main, R.id.delivery);
        toast("您没有相应的权限");
        assertFalse(screen() instanceof StoreDeliveryFragment);
    }

    // ------------------------------------------------------------------------------------------- J2 search

    @Test
    public void searchFiltersTheList() {
        StoreDeliveryFragment list = openList("demo");
        search(list, false, false, true, "");
        RecyclerView rows = list.getView().findViewById(R.id.rvOrderList);
        waitFor(() -> find(rows, "9,0103,6") != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertNotNull(find(rows, "已核对"));

        search(list, false, true, false, "0601.102");
        waitFor(() -> find(rows, "9,0102,7") != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertNotNull(find(rows, "已审核"));

        tap(list, R.id.tvSearchBtn);
        Fragment search = screen();
        tap(search, R.id.tvClear);
        assertTrue(checked(search, R.id.cbUnreviewed));
        assertFalse(checked(search, R.id.cbAudited));
        assertEquals("", text(search, R.id.etNo));
        tap(search, R.id.tvSearch);
        waitFor(() -> find(rows, "9,0101,8") != null && rows.getAdapter().getItemCount() == 1);
    }

    // ------------------------------------------------------------------------------------------- J3 new order

    @Test
    public void newOrderByHandIsDealtAndSaved() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        Fragment detail = newOrder(list);
        assertEquals("新增配送单", text(detail, R.id.title));
        tap(detail, R.id.addBtn);
        toast("请先选择配送仓库和配入部门");
        chooseDepartments(detail, "中心仓库", "一号门店");
        waitFor(() -> "张店长".equals(text(detail, R.id.etReceiverValue)));
        assertEquals("13700000001", text(detail, R.id.etTelValue));

        pick(detail, "白菜", "4", "");
        back();
        assertEquals("￥9.17", text(detail, R.id.tvTotalAmountValue));
        assertEquals("办理", text(detail, R.id.tvStartBtn));
        tap(detail, R.id.tvStartBtn);
        answer("办理完成，是否立即审核？", "否");
        waitFor(() -> screen() == list);

        Map<String, Object> head = one("SELECT * FROM PSDJBXX WHERE PSDBH LIKE 'PSD.' || FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '.%'");
        assertEquals("P01", head.get("pcbmbh"));
        assertEquals("M01", head.get("prbmbh"));
        assertEquals("1", head.get("clzt"));
        assertEquals("登:演示员;修:演示员", head.get("jsr"));
        assertEquals(LocalDate.now().plusDays(1).toString(), head.get("sdrq").toString());
        assertNumber(9.17, head.get("zje"));
        List<Map<String, Object>> lines = rows("SELECT * FROM PSDMXXX WHERE PSDBH = ?", head.get("psdbh"));
        assertEquals(1, lines.size());
        assertEquals("Y001", lines.get(0).get("xmbh"));
        assertNumber(4, lines.get(0).get("pssl"));
        assertNumber(stock("Y001"), lines.get(0).get("by1"));
        assertNotNull(find(list.getView().findViewById(R.id.rvOrderList), head.get("ysdjbh").toString()));
    }

    /** 4.2: picking goods already on the order again changes its line, as the picker shows the last quantity. */
    @Test
    public void pickingTheSameGoodsAgainChangesItsLine() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        Fragment detail = newOrder(list);
        chooseDepartments(detail, "中心仓库", "一号门店");
        pick(detail, "白菜", "4", "");
        pick(detail, "白菜", "6", "4");
        back();
        RecyclerView goods = detail.getView().findViewById(R.id.goodsList);
        assertEquals(1, goods.getAdapter().getItemCount());
        assertNotNull(find(goods, "6"));
        tap(detail, R.id.tvStartBtn);
        answer("办理完成，是否立即审核？", "否");
        waitFor(() -> screen() == list);
        List<Map<String, Object>> lines = rows("SELECT M.PSSL FROM PSDMXXX M JOIN PSDJBXX J ON J.PSDBH = M.PSDBH "
                + "WHERE J.PSDBH LIKE 'PSD.' || FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '.%'");
        assertEquals(1, lines.size());
        assertNumber(6, lines.get(0).get("pssl"));
    }

    // ------------------------------------------------------------------------------------------- J4 edit and save

    @Test
    public void existingOrderIsEditedAndSaved() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        Fragment detail = openOrder(list, "9,0101,8");
        assertEquals("编辑配送单", text(detail, R.id.title));
        assertEquals("共2种商品", text(detail, R.id.tvGoodsTotalNum));
        assertEquals("审核", text(detail, R.id.tvStartBtn));
        assertEquals("保存", text(detail, R.id.tvEndBtn));

        tap(find(detail.getView().findViewById(R.id.goodsList), "白菜"));
        Fragment edit = screen();
        assertTrue(edit instanceof GoodsEditFragment);
        assertEquals("10", text(edit, R.id.etSmallUnitValue));
        enter(edit, R.id.etSmallUnitValue, "12");
        assertEquals("32.7", text(edit, R.id.etTaxSubTotalValue));
        tap(edit, R.id.tvSave);
        assertEquals(detail, screen());
        enter(detail, R.id.etRemarks, "周三送");
        tap(detail, R.id.tvEndBtn);
        toast("保存成功");

        Map<String, Object> head = one("SELECT * FROM PSDJBXX WHERE PSDBH = ?", OPEN);
        assertEquals("周三送", head.get("bz"));
        assertEquals("登:演示员;修:演示员;修:演示员", head.get("jsr"));
        assertNumber(12, one("SELECT PSSL FROM PSDMXXX WHERE XH = 'PSD.11'").get("pssl"));
        assertEquals(2, rows("SELECT * FROM PSDMXXX WHERE PSDBH = ?", OPEN).size());
        tap(detail, R.id.left_title);
        assertEquals(list, screen());
    }

    // ------------------------------------------------------------------------------------------- J5 audit

    @Test
    public void auditIssuesTheGoods() throws Exception {
        Fragment detail = openOrder(openList("demo"), "9,0101,8");
        tap(detail, R.id.tvStartBtn);
        toast("审核成功");
        assertEquals("反审核", text(detail, R.id.tvStartBtn));
        assertEquals("核对", text(detail, R.id.tvEndBtn));
        Map<String, Object> head = one("SELECT * FROM PSDJBXX WHERE PSDBH = ?", OPEN);
        assertEquals("2", head.get("clzt"));
        assertEquals("登:演示员;修:演示员;修:演示员;审:演示员", head.get("jsr"));
        assertNumber(-15, one("SELECT SUM(BDSL) S FROM YCLKCBDLL WHERE DJBH = ?", OPEN).get("s"));
    }

    @Test
    public void auditIsRefusedInAClosedMonthAndWithoutStock() throws Exception {
        sql("UPDATE ZBJBCSSZ SET BY1 = '0'");
        sql("UPDATE PSDJBXX SET PCBMBH = 'P03', PCBMMC = '南区仓库' WHERE PSDBH = ?", OPEN);
        sql("UPDATE PSDMXXX SET PSSL = 500, DBZSL = 500 WHERE XH = 'PSD.11'");
        Fragment detail = openOrder(openList("demo"), "9,0101,8");
        tap(detail, R.id.tvStartBtn);
        toast("已月结账 不允许操作");

        chooseDepartments(detail, "中心仓库", null);
        tap(detail, R.id.tvStartBtn);
        toast("白菜 库存量不足以配送！");
        assertEquals("审核", text(detail, R.id.tvStartBtn));
        assertEquals("1", one("SELECT CLZT FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("clzt"));
        assertTrue(rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", OPEN).isEmpty());
    }

    // ------------------------------------------------------------------------------------------- J6, J7

    @Test
    public void reverseAuditReturnsTheGoods() throws Exception {
        Fragment detail = openAudited();
        assertEquals("反审核", text(detail, R.id.tvStartBtn));
        tap(detail, R.id.tvStartBtn);
        toast("反审核成功");
        assertEquals("审核", text(detail, R.id.tvStartBtn));
        Map<String, Object> head = one("SELECT * FROM PSDJBXX WHERE PSDBH = ?", AUDITED);
        assertEquals("1", head.get("clzt"));
        assertEquals("登:演示员;修:演示员;审:演示员;反审:演示员", head.get("jsr"));
        assertTrue(rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", AUDITED).isEmpty());
    }

    /** Also S2: check and check return append to the order's handler log. */
    @Test
    public void checkAndCheckReturn() throws Exception {
        Fragment detail = openAudited();
        tap(detail, R.id.tvEndBtn);
        toast("核对成功");
        assertEquals("反核对", text(detail, R.id.tvStartBtn));
        Map<String, Object> head = one("SELECT * FROM PSDJBXX WHERE PSDBH = ?", AUDITED);
        assertEquals(1, head.get("jbby6"));
        assertEquals("登:演示员;修:演示员;审:演示员;核对:演示员", head.get("jsr"));

        tap(detail, R.id.tvStartBtn);
        toast("反核对成功");
        assertEquals("反审核", text(detail, R.id.tvStartBtn));
        head = one("SELECT * FROM PSDJBXX WHERE PSDBH = ?", AUDITED);
        assertEquals(0, head.get("jbby6"));
        assertEquals("登:演示员;修:演示员;审:演示员;核对:演示员;反核对:演示员", head.get("jsr"));
    }

    // ------------------------------------------------------------------------------------------- J8 import

    @Test
    public void askGoodsOrderIsImportedFromTheMainCard() throws Exception {
        main = login("demo", "123");
        waitFor(() -> "3单".equals(((TextView) main.findViewById(R.id.tvStoreNotDeliveryNum)).getText().toString()));
        tap(main.findViewById(R.id.cvStoreNotDeliveryContent));
        Fragment imports = screen();
        RecyclerView asks = imports.getView().findViewById(R.id.rvOrderList);
        waitFor(() -> asks.getAdapter() != null && asks.getAdapter().getItemCount() == 3);
        tap(find(asks, "DHD.20240601.202"));
        waitFor(() -> screen() instanceof OrderDeliveryDetailFragment);
        Fragment detail = screen();
        waitFor(() -> ((RecyclerView) detail.getView().findViewById(R.id.goodsList)).getAdapter().getItemCount() == 2);
        assertEquals("导入要货单", text(detail, R.id.title));
        assertEquals(" 由订货单DHD.20240601.202导入", text(detail, R.id.etRemarks));
        tap(detail, R.id.tvStartBtn);
        answer("办理完成，是否立即审核？", "否");
        waitFor(() -> screen() == imports && asks.getAdapter().getItemCount() == 2);
        assertNull(find(asks, "DHD.20240601.202"));
        waitFor(() -> "2单".equals(((TextView) main.findViewById(R.id.tvStoreNotDeliveryNum)).getText().toString()));

        Map<String, Object> head = one("SELECT * FROM PSDJBXX WHERE PSSQDBH = 'DHD.20240601.202'");
        assertTrue(head.get("psdbh").toString().startsWith("DHD.20240601.202_"));
        assertEquals("1", head.get("clzt"));
        assertEquals("M01", head.get("prbmbh"));
        assertEquals(2, rows("SELECT * FROM PSDMXXX WHERE PSDBH = ?", head.get("psdbh")).size());
        assertEquals("3", one("SELECT JHCLZT FROM PSDJBXX WHERE PSDBH = 'DHD.20240601.202'").get("jhclzt"));
        List<Map<String, Object>> asked = rows("SELECT MXBY7 FROM PSDMXXX WHERE PSDBH = 'DHD.20240601.202' ORDER BY XH");
        assertNumber(30, asked.get(0).get("mxby7"));
        assertNumber(10, asked.get(1).get("mxby7"));
    }

    @Test
    public void askGoodsOrderImportedFromTheAddDialogIsAuditedAtOnce() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        tap(list, R.id.tvAddBtn);
        tap(find(dialog("从要货单导入"), "从要货单导入"));
        Fragment imports = screen();
        RecyclerView asks = imports.getView().findViewById(R.id.rvOrderList);
        waitFor(() -> find(asks, "DHD.20240601.205") != null);
        tap(find(asks, "DHD.20240601.205"));
        waitFor(() -> screen() instanceof OrderDeliveryDetailFragment);
        Fragment detail = screen();
        waitFor(() -> ((RecyclerView) detail.getView().findViewById(R.id.goodsList)).getAdapter().getItemCount() == 1);
        tap(detail, R.id.tvStartBtn);
        answer("办理完成，是否立即审核？", "是");
        toast("审核成功");
        waitFor(() -> screen() == list);

        Map<String, Object> head = one("SELECT * FROM PSDJBXX WHERE PSSQDBH = 'DHD.20240601.205'");
        assertEquals("2", head.get("clzt"));
        assertEquals("P02", head.get("pcbmbh"));
        assertNotNull(find(list.getView().findViewById(R.id.rvOrderList), head.get("ysdjbh").toString()));
        assertNumber(-15, one("SELECT SUM(BDSL) S FROM YCLKCBDLL WHERE DJBH = ?", head.get("psdbh")).get("s"));
        assertNumber(15, one("SELECT MXBY7 FROM PSDMXXX WHERE PSDBH = 'DHD.20240601.205'").get("mxby7"));
    }

    // ------------------------------------------------------------------------------------------- J9 line edit

    @Test
    public void lineEditTakesPriceStockTaxAndProductionDate() throws Exception {
        sql("UPDATE ZBJBCSSZ SET BY5 = '1'");
        StoreDeliveryFragment list = openList("demo");
        Fragment detail = newOrder(list);
        chooseDepartments(detail, "中心仓库", "一号门店");
        Fragment edit = openGoods(detail, "猪肉");
        String batch = one("SELECT MIN(SCRQ) D FROM YCLSCRQ_P01 WHERE YCLBH = 'Y003' AND SL > 0").get("d").toString();
        waitFor(() -> batch.equals(text(edit, R.id.tvProductionDateValue)));
        assertEquals("斤", text(edit, R.id.tvBigUnit));
        assertEquals("两", text(edit, R.id.tvSmallUnit));
        assertEquals("15", text(edit, R.id.etTaxUnitPriceValue));
        assertEquals("9", text(edit, R.id.etTaxRateValue));
        enter(edit, R.id.etBigUnitValue, "2");
        enter(edit, R.id.etSmallUnitValue, "5");
        assertEquals("37.5", text(edit, R.id.etTaxSubTotalValue));
        enter(edit, R.id.etTaxRateValue, "13");
        assertEquals("33.19", text(edit, R.id.etSubtotalValue));
        tap(edit, R.id.tvSave);
        back();
        assertEquals(detail, screen());
        assertEquals("￥37.5", text(detail, R.id.tvTotalAmountValue));

        tap(detail, R.id.tvStartBtn);
        answer("办理完成，是否立即审核？", "否");
        waitFor(() -> screen() == list);
        Map<String, Object> line = one("SELECT * FROM PSDMXXX WHERE XMBH = 'Y003' AND PSDBH LIKE 'PSD.' || FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || '.%'");
        assertNumber(2.5, line.get("pssl"));
        assertNumber(2, line.get("dbzsl"));
        assertNumber(5, line.get("xbzsl"));
        assertNumber(13, line.get("rate"));
        assertNumber(37.5, line.get("rate_xj"));
        assertNumber(33.19, line.get("xj"));
        assertNumber(stock("Y003"), line.get("by1"));
        assertEquals(batch, line.get("mxby10").toString());
    }

    /** 4.5: a failed price lookup is told on the edit screen. */
    @Test
    public void missingGoodsIsToldOnTheEditScreen() throws Exception {
        Fragment detail = newOrder(openList("demo"));
        chooseDepartments(detail, "中心仓库", "一号门店");
        tap(detail, R.id.addBtn);
        waitFor(() -> find(screen().getView(), "土豆") != null);
        sql("DELETE FROM YCLJBXX WHERE YCLBH = 'Y002'");    // removed after the picker listed it
        openGoods(detail, "土豆");
        toast("没有该原材料信息");
    }

    // ------------------------------------------------------------------------------------------- J10, J11

    @Test
    public void removedLineIsDeletedOnSave() throws Exception {
        Fragment detail = openOrder(openList("demo"), "9,0101,8");
        RecyclerView goods = detail.getView().findViewById(R.id.goodsList);
        tap(find(goods, "猪肉").findViewById(R.id.ivDelete));
        answer("确定删除该商品吗？", "确定");
        assertEquals(1, goods.getAdapter().getItemCount());
        assertEquals("￥25", text(detail, R.id.tvTotalAmountValue));
        tap(detail, R.id.tvEndBtn);
        toast("保存成功");
        List<Map<String, Object>> lines = rows("SELECT XH FROM PSDMXXX WHERE PSDBH = ?", OPEN);
        assertEquals(1, lines.size());
        assertEquals("PSD.11", lines.get(0).get("xh"));
        assertNumber(25, one("SELECT ZJE FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("zje"));
    }

    @Test
    public void leavingWithChangesAsksToSave() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        Fragment detail = openOrder(list, "9,0101,8");
        tap(detail, R.id.left_title);
        assertEquals(list, screen());

        detail = openOrder(list, "9,0101,8");
        enter(detail, R.id.etRemarks, "不要了");
        tap(detail, R.id.left_title);
        answer("有未保存的数据，是否保存?", "否");
        assertEquals(list, screen());
        assertEquals("", one("SELECT BZ FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("bz"));

        detail = openOrder(list, "9,0101,8");
        enter(detail, R.id.etRemarks, "下午送");
        tap(detail, R.id.left_title);
        answer("有未保存的数据，是否保存?", "是");
        waitFor(() -> screen() == list);
        assertEquals("下午送", one("SELECT BZ FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("bz"));
    }

    // ------------------------------------------------------------------------------------------- J12 delete

    /** 4.4: a long press asks to delete the order; an audited one is refused. */
    @Test
    public void longPressDeletesAnUnauditedOrder() throws Exception {
        StoreDeliveryFragment list = openList("demo");
        RecyclerView rows = list.getView().findViewById(R.id.rvOrderList);
        find(rows, "9,0101,8").performLongClick();
        answer("确定删除该订单吗？", "确定");
        toast("删除成功");
        waitFor(() -> find(rows, "9,0101,8") == null);
        assertTrue(rows("SELECT * FROM PSDJBXX WHERE PSDBH = ?", OPEN).isEmpty());
        assertTrue(rows("SELECT * FROM PSDMXXX WHERE PSDBH = ?", OPEN).isEmpty());

        search(list, false, true, false, "0601.102");
        waitFor(() -> find(rows, "9,0102,7") != null);
        find(rows, "9,0102,7").performLongClick();
        answer("确定删除该订单吗？", "确定");
        toast("该订单已审核，无法删除");
        assertEquals(1, rows("SELECT * FROM PSDJBXX WHERE PSDBH = ?", AUDITED).size());
    }

    // ------------------------------------------------------------------------------------------- S1, S5

    /** S5: saving checks the receiving store; S1: the handler log keeps its newest entry whole when cut to 200. */
    @Test
    public void savingNeedsAStoreAndKeepsTheNewestLogEntryWhole() throws Exception {
        StringBuilder log = new StringBuilder("登:演示员");
        while (log.length() < 199) {
            log.append(";修:演示员");
        }
        sql("UPDATE PSDJBXX SET PRBMBH = NULL, PRBMMC = NULL, JSR = ? WHERE PSDBH = ?", log.substring(0, 199), OPEN);
        Fragment detail = openOrder(openList("demo"), "9,0101,8");
        tap(detail, R.id.tvEndBtn);
        toast("请选择配入部门");
        assertNull(one("SELECT PRBMBH FROM PSDJBXX WHERE PSDBH = ?", OPEN).get("prbmbh"));

        chooseDepartments(detail, null, "一号门店");
        tap(detail, R.id.tvEndBtn);
        toast("保存成功");
        Map<String, Object> head = one("SELECT * FROM PSDJBXX WHERE PSDBH = ?", OPEN);
        assertEquals("M01", head.get("prbmbh"));
        String jsr = head.get("jsr").toString();
        assertEquals(200, jsr.length());
        assertTrue(jsr, jsr.endsWith(";修:演示员"));
    }

    // ------------------------------------------------------------------------------------------- steps

    /** Logs in and opens the delivery list from the main screen's 配送 button, once its first page is in. */
    private StoreDeliveryFragment openList(String account) {
        main = login(account, "123");
        waitFor(() -> ((TextView) main.findViewById(R.id.tvStoreNotDeliveryNum)).getText().toString().endsWith("单"));
        tap(main.findViewById(R.id.delivery));
        StoreDeliveryFragment list = (StoreDeliveryFragment) screen();
        RecyclerView rows = list.getView().findViewById(R.id.rvOrderList);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return list;
    }

    private Fragment openOrder(StoreDeliveryFragment list, String number) {
        tap(find(list.getView().findViewById(R.id.rvOrderList), number));
        Fragment detail = screen();
        waitFor(() -> ((RecyclerView) detail.getView().findViewById(R.id.goodsList)).getAdapter().getItemCount() > 0
                && !loading());
        return detail;
    }

    private Fragment openAudited() {
        StoreDeliveryFragment list = openList("demo");
        search(list, false, true, false, "0601.102");
        waitFor(() -> find(list.getView().findViewById(R.id.rvOrderList), "9,0102,7") != null);
        return openOrder(list, "9,0102,7");
    }

    private Fragment newOrder(StoreDeliveryFragment list) {
        tap(list, R.id.tvAddBtn);
        tap(find(dialog("手动输入"), "手动输入"));
        return screen();
    }

    private void search(StoreDeliveryFragment list, boolean unreviewed, boolean audited, boolean isChecked, String number) {
        tap(list, R.id.tvSearchBtn);
        Fragment search = screen();
        setChecked(search, R.id.cbUnreviewed, unreviewed);
        setChecked(search, R.id.cbAudited, audited);
        setChecked(search, R.id.cbChecked, isChecked);
        if (!number.isEmpty()) {
            tap(search, R.id.tvMore);
            enter(search, R.id.etNo, number);
        }
        tap(search, R.id.tvSearch);
        assertEquals(list, screen());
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
        tap(detail, field);
        Fragment picker = screen();
        assertTrue(picker instanceof DepartmentFragment);
        waitFor(() -> find(picker.getView(), name) != null);
        tap(find(picker.getView(), name));
        assertEquals(detail, screen());
        assertEquals(name, text(detail, field));
    }

    /** Adds goods with this quantity from the picker, whose edit screen first shows {@code shown}; the picker stays open. */
    private void pick(Fragment detail, String name, String quantity, String shown) {
        Fragment edit = openGoods(detail, name);
        waitFor(() -> !loading());
        assertEquals(shown, text(edit, R.id.etSmallUnitValue));
        enter(edit, R.id.etSmallUnitValue, quantity);
        tap(edit, R.id.tvSave);
        assertTrue(screen() instanceof GoodsFragment);
    }

    /** Finds goods in the picker (opened from the detail's add button unless it is open) and opens its edit screen. */
    private Fragment openGoods(Fragment detail, String name) {
        if (!(screen() instanceof GoodsFragment)) {
            tap(detail, R.id.addBtn);
        }
        Fragment goods = screen();
        waitFor(() -> find(goods.getView(), "全部") != null);
        enter(goods, R.id.etSearch, name);
        View list = goods.getView().findViewById(R.id.vpContent);
        waitFor(() -> find(list, name) != null);
        tap(find(list, name));
        assertTrue(screen() instanceof GoodsEditFragment);
        return screen();
    }

    /** The back arrow of the screen on top. */
    private void back() {
        tap(screen(), R.id.left_title);
    }

    // ------------------------------------------------------------------------------------------- helpers

    private Fragment screen() {
        return top(main);
    }

    /**
     * Clicks like a user, who lets the screen's animations end first; a second click on the same view waits out the
     * app's one-second click throttle.
     */
    private void tap(View view) {
        settle();
        Long last = tapped.get(view);
        long wait = last == null ? 0 : last + 1050 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        click(view);
        tapped.put(view, System.currentTimeMillis());
    }

    /** Lets half a second of the main looper's time pass (as a user does before the next gesture). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void tap(Fragment fragment, int id) {
        tap(fragment.getView().findViewById(id));
    }

    private static void enter(Fragment fragment, int id, String value) {
        TextView field = fragment.getView().findViewById(id);
        field.requestFocus();
        field.setText(value);
        idle();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static boolean checked(Fragment fragment, int id) {
        return ((android.widget.CheckBox) fragment.getView().findViewById(id)).isChecked();
    }

    private void setChecked(Fragment fragment, int id, boolean value) {
        if (checked(fragment, id) != value) {
            tap(fragment, id);
        }
    }

    /** The content of the shown dialog that holds this text (waits for it). */
    private static View dialog(String text) {
        View[] found = new View[1];
        waitFor(() -> {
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

    private void answer(String question, String button) {
        tap(find(dialog(question), button));
    }

    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), "加载中…") != null) {
                return true;
            }
        }
        return false;
    }

    /** Waits like {@link #waitUntil}, letting the main looper's clock run on too (refresh animations, delayed posts). */
    private static void waitFor(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Map<String, Object> one(String query, Object... params) throws Exception {
        List<Map<String, Object>> found = rows(query, params);
        assertEquals(query, 1, found.size());
        return found.get(0);
    }

    /** Stock of the goods at the warehouse P01, from its ledger. */
    private double stock(String goods) throws Exception {
        return ((Number) one("SELECT SUM(BDSL) S FROM YCLKCBDLL WHERE BMBH = 'P01' AND YCLBH = ?", goods).get("s")).doubleValue();
    }

    private void sql(String statement, Object... params) {
        try {
            Gateway.update(company, statement, params);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void assertNumber(double expected, Object actual) {
        assertEquals(expected, ((Number) actual).doubleValue(), 0.00001);
    }
}
