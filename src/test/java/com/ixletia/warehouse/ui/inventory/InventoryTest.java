package com.ixletia.warehouse.ui.inventory;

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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.main.MainActivity;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsFragment;

import gateway.Gateway;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Stocktaking (盘点): every job from the main screen's 盘点 button against the gateway stand-in. */
@Config(qualifiers = "w360dp-h800dp")
public class InventoryTest extends AppTestCase {
    private static final String O101 = "PCD.20240601.101";
    private static final String O102 = "PCD.20240601.102";
    private static final String O103 = "PCD.20240601.103";
    private static final String TODAY = LocalDate.now().toString();

    private MainActivity main;

    @Test
    public void j1ListShowsUnreviewedOrdersOfTheUsersWarehousesPageByPage() throws Exception {
        for (int i = 10; i < 34; i++) {
            Gateway.update(company, "INSERT INTO PCDJBXX (PCDBH, PCRQ, PCBMBH, PCBMMC, CLZT) VALUES (?, DATEADD(DAY, -30, "
                    + "CURRENT_DATE), 'P02', '北区仓库', '1')", "PCD.20240501." + i);
        }
        openList();
        assertEquals(20, orders().getAdapter().getItemCount());
        View row = find(orders(), O101);
        assertNotNull(find(row, "中心仓库"));
        assertNotNull(find(row, "未审核"));
        assertNotNull(find(row, LocalDate.now().minusDays(1).toString()));
        pullUp();
        waitUntil(() -> orders().getAdapter().getItemCount() == 25);
    }

    @Test
    public void j2SearchByStatus() {
        openList();
        search(false, true, true);
        assertEquals(2, orders().getAdapter().getItemCount());
        assertNotNull(find(orders(), "已审核"));
        assertNotNull(find(orders(), "已核对"));
        assertNull(find(orders(), O101));
    }

    @Test
    public void j3OpenOrderShowsHeaderLinesAndButtons() {
        openList();
        openOrder(O101);
        assertEquals("编辑盘点单", text(R.id.title));
        assertEquals(LocalDate.now().minusDays(1).toString(), text(R.id.tvPcDateValue));
        assertEquals("中心仓库", text(R.id.tvPcDepartmentValue));
        assertEquals("月中盘点", text(R.id.etRemarks));
        assertEquals("￥816", text(R.id.tvTotalAmountValue));
        assertEquals("共2种商品", text(R.id.tvGoodsTotalNum));
        View egg = find(lines(), "鸡蛋");
        assertEquals("40", ((TextView) egg.findViewById(R.id.tvNumValue)).getText().toString());
        assertEquals("审核", text(R.id.tvStartBtn));
        assertEquals("保存", text(R.id.tvEndBtn));
    }

    @Test
    public void j4CreateOrderThroughDepartmentDateAndGoods() throws Exception {
        openList();
        tap(R.id.tvAddBtn);
        tap(R.id.tvPcDepartmentValue);
        pickDepartment("北区仓库");
        tap(R.id.tvNext);
        assertEquals(TODAY, text(R.id.tvPcDateValue));
        tap(R.id.tvNext);
        waitUntil(() -> screen() instanceof GoodsFragment);
        Fragment picker = screen();
        pickGoods("白菜", "80");
        type(R.id.etSmallUnitValue, "78");
        assertEquals("156", text(R.id.tvSubtotalValue));
        assertEquals("-2", text(R.id.tvYkNumValue));
        tap(R.id.tvSave);
        click(picker.getView().findViewById(R.id.right_title));
        waitUntil(() -> screen() instanceof InventoryDetailFragment);
        assertEquals("新增盘点单", text(R.id.title));
        assertEquals("北区仓库", text(R.id.tvPcDepartmentValue));
        assertNotNull(find(lines(), "白菜"));
        tap(R.id.tvStartBtn);
        waitForToast("保存成功");
        assertEquals("审核", text(R.id.tvStartBtn));
        Map<String, Object> head = rows("SELECT * FROM PCDJBXX WHERE PCBMBH = 'P02'").get(0);
        assertEquals("PCD." + TODAY.replace("-", "") + ".1001", head.get("pcdbh"));
        assertEquals(TODAY, head.get("pcrq").toString());
        assertEquals("1", head.get("clzt"));
        Map<String, Object> line = rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", head.get("pcdbh")).get(0);
        assertEquals("Y001", line.get("yclbh"));
        assertEquals(78, ((Number) line.get("splpsl")).intValue());
        assertEquals(-2, ((Number) line.get("cesl")).intValue());
        assertEquals(156, ((Number) line.get("pcxj")).intValue());
    }

    @Test
    public void j4RefusalsOfTheNewOrderSteps() throws Exception {
        openList();
        tap(R.id.tvAddBtn);
        tap(R.id.tvNext);
        assertEquals("请先选择盘存部门", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000);
        tap(R.id.tvPcDepartmentValue);
        pickDepartment("中心仓库");
        tap(R.id.tvNext);
        Fragment date = screen();
        tap(R.id.tvPcDateValue);
        pickDate(LocalDate.now().minusDays(1));
        tap(R.id.tvNext);
        waitForToast("每天只能进行一次盘点");
        assertTrue(screen() == date);
        popBack();
        Thread.sleep(1000);
        tap(R.id.tvPcDepartmentValue);
        pickDepartment("南区仓库");
        tap(R.id.tvNext);
        tap(R.id.tvNext);
        waitForToast("该部门已月结，不允许盘点");
        assertTrue(screen() instanceof InventoryAddDateFragment);
        assertEquals(3, rows("SELECT * FROM PCDJBXX").size());
    }

    @Test
    public void j5CountALineWithBookStockAndPriceFromTheDepartment() throws Exception {
        openList();
        openOrder(O101);
        tap(R.id.addBtn);
        pickGoods("鸡蛋", "40");
        assertEquals("12", text(R.id.tvInStockPriceValue));
        type(R.id.etBigUnitValue, "2");
        type(R.id.etSmallUnitValue, "15");
        assertEquals("2.5", text(R.id.tvInventoryNumValue));
        assertEquals("-37.5", text(R.id.tvYkNumValue));
        assertEquals("30", text(R.id.tvSubtotalValue));
        tap(R.id.tvSave);
        tap(R.id.left_title);
        View egg = find(lines(), "鸡蛋");
        assertEquals("2.5", ((TextView) egg.findViewById(R.id.tvNumValue)).getText().toString());
        assertEquals("-37.5", ((TextView) egg.findViewById(R.id.tvCeNumValue)).getText().toString());
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        Map<String, Object> line = rows("SELECT * FROM PCDMXXX WHERE XH = '100012'").get(0);
        assertEquals("2.5000", line.get("splpsl").toString());
        assertEquals("-37.5000", line.get("cesl").toString());
        assertEquals("30.0000", line.get("pcxj").toString());
        assertEquals("15.0000", line.get("lspcsl").toString());
    }

    @Test
    public void j6AddGoodsToAnOrder() throws Exception {
        openList();
        openOrder(O101);
        tap(R.id.addBtn);
        pickGoods("食盐", "6");
        type(R.id.etSmallUnitValue, "9");
        tap(R.id.tvSave);
        tap(R.id.left_title);
        assertEquals("共3种商品", text(R.id.tvGoodsTotalNum));
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        List<Map<String, Object>> salt = rows("SELECT * FROM PCDMXXX WHERE PCDBH = ? AND YCLBH = 'Y006'", O101);
        assertEquals(1, salt.size());
        assertEquals("3.0000", salt.get(0).get("cesl").toString());
        assertEquals(3, rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).size());
    }

    @Test
    public void j7RemoveALine() throws Exception {
        openList();
        openOrder(O101);
        click(find(lines(), "鸡蛋").findViewById(R.id.ivDelete));
        assertEquals("确定删除该商品吗？", dialogText(R.id.tvTipContent));
        dialogTap(R.id.tvSure);
        assertEquals("共1种商品", text(R.id.tvGoodsTotalNum));
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        assertEquals(1, rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).size());
        assertEquals("月中盘点", rows("SELECT BZ FROM PCDJBXX WHERE PCDBH = ?", O101).get(0).get("bz"));
    }

    @Test
    public void j8LeavingWithUnsavedChangesAsksToSave() throws Exception {
        openList();
        openOrder(O101);
        click(find(lines(), "鸡蛋").findViewById(R.id.ivDelete));
        dialogTap(R.id.tvSure);
        tap(R.id.left_title);
        assertEquals("有未保存的数据，是否保存?", dialogText(R.id.tvTipContent));
        dialogTap(R.id.tvCancel);
        assertTrue(screen() instanceof InventoryListFragment);
        assertEquals(2, rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).size());
        Thread.sleep(1000);
        openOrder(O101);
        assertEquals("共2种商品", text(R.id.tvGoodsTotalNum));
        click(find(lines(), "鸡蛋").findViewById(R.id.ivDelete));
        dialogTap(R.id.tvSure);
        tap(R.id.left_title);
        dialogTap(R.id.tvSure);
        waitUntil(() -> screen() instanceof InventoryListFragment);
        assertEquals(1, rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).size());
    }

    @Test
    public void j9AuditBooksTheDifferences() throws Exception {
        openList();
        openOrder(O101);
        tap(R.id.tvStartBtn);
        waitForToast("审核成功");
        assertEquals("反审核", text(R.id.tvStartBtn));
        assertEquals("核对", text(R.id.tvEndBtn));
        Map<String, Object> head = rows("SELECT * FROM PCDJBXX WHERE PCDBH = ?", O101).get(0);
        assertEquals("2", head.get("clzt"));
        assertTrue(head.get("jsr").toString().endsWith(";审:演示员"));
        List<Map<String, Object>> moves = rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", O101);
        assertEquals(1, moves.size());
        assertEquals("Y001", moves.get(0).get("yclbh"));
        assertEquals(-2, ((Number) moves.get(0).get("bdsl")).intValue());
        tap(R.id.left_title);
        assertNotNull(find(orders(), "已审核"));
    }

    @Test
    public void j9AuditIsRefusedInAClosedMonthOfTheDepartment() throws Exception {
        openList();
        openOrder(O101);
        tap(R.id.tvPcDepartmentValue);
        pickDepartment("南区仓库");
        tap(R.id.tvStartBtn);
        waitForToast("已月结账 不允许操作");
        assertEquals("审核", text(R.id.tvStartBtn));
        Map<String, Object> head = rows("SELECT * FROM PCDJBXX WHERE PCDBH = ?", O101).get(0);
        assertEquals("1", head.get("clzt"));
        assertEquals("P01", head.get("pcbmbh"));
    }

    @Test
    public void j10ReverseAuditCancelsTheMovements() throws Exception {
        openList();
        search(false, true, false);
        openOrder(O102);
        assertEquals(1, rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", O102).size());
        tap(R.id.tvPcDateValue);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        tap(R.id.tvStartBtn);
        waitForToast("反审核成功");
        assertEquals("审核", text(R.id.tvStartBtn));
        assertEquals("1", rows("SELECT CLZT FROM PCDJBXX WHERE PCDBH = ?", O102).get(0).get("clzt"));
        assertTrue(rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", O102).isEmpty());
    }

    @Test
    public void j11CheckAndReverseCheck() throws Exception {
        openList();
        Gateway.update(company, "UPDATE PCDJBXX SET JSR = ? WHERE PCDBH = ?", "登:演示员" + ";修:演示员".repeat(33), O102);
        search(false, true, false);
        openOrder(O102);
        tap(R.id.tvEndBtn);
        waitForToast("核对成功");
        assertEquals("反核对", text(R.id.tvStartBtn));
        Map<String, Object> head = rows("SELECT * FROM PCDJBXX WHERE PCDBH = ?", O102).get(0);
        assertEquals("1", head.get("jbby3").toString());
        assertTrue(head.get("jsr").toString().endsWith(";核对:演示员"));
        tap(R.id.tvStartBtn);
        waitForToast("反核对成功");
        assertEquals("核对", text(R.id.tvEndBtn));
        assertEquals("0", rows("SELECT JBBY3 FROM PCDJBXX WHERE PCDBH = ?", O102).get(0).get("jbby3").toString());
    }

    @Test
    public void j12ProductionDatesOfALine() throws Exception {
        openList();
        openOrder(O101);
        click(find(lines(), "鸡蛋"));
        waitUntil(() -> screen() instanceof InventoryGoodsEditFragment);
        tap(R.id.tvProductionDateValue);
        RecyclerView dates = (RecyclerView) view(R.id.rvList);
        waitUntil(() -> dates.getAdapter().getItemCount() == 1);
        idle();
        EditText first = dates.getChildAt(0).findViewById(R.id.etNum);
        assertEquals("40.0000", first.getText().toString());
        first.requestFocus();
        first.setText("35");
        tap(R.id.tvAdd);
        View second = dates.getChildAt(1);
        click(second.findViewById(R.id.tvProduceDate));
        pickDate(LocalDate.now().minusDays(10));
        EditText num = second.findViewById(R.id.etNum);
        num.requestFocus();
        num.setText("5");
        tap(R.id.tvSave);
        waitForToast("保存成功");
        List<Map<String, Object>> saved = rows("SELECT SCRQ, SL FROM PCDMXSCRQ WHERE PCDBH = ? AND YCLBH = 'Y004' ORDER BY SCRQ", O101);
        assertEquals(2, saved.size());
        assertEquals(LocalDate.now().minusDays(20).toString(), saved.get(0).get("scrq").toString());
        assertEquals(35, ((Number) saved.get(0).get("sl")).intValue());
        assertEquals(LocalDate.now().minusDays(10).toString(), saved.get(1).get("scrq").toString());
        assertEquals(5, ((Number) saved.get(1).get("sl")).intValue());
    }

    @Test
    public void j13DeleteAnOrderFromTheListUnlessAuditedOrChecked() throws Exception {
        openList();
        search(true, true, true);
        longPress(O102);
        dialogTap(R.id.tvSure);
        waitForToast("该订单已审核，无法删除");
        dialogTap(R.id.tvCancel);
        Thread.sleep(1000);
        longPress(O103);
        dialogTap(R.id.tvSure);
        waitForToast("该订单已核对，无法删除");
        dialogTap(R.id.tvCancel);
        Thread.sleep(1000);
        longPress(O101);
        dialogTap(R.id.tvSure);
        waitForToast("删除成功");
        assertNull(find(orders(), O101));
        assertTrue(rows("SELECT * FROM PCDJBXX WHERE PCDBH = ?", O101).isEmpty());
        assertTrue(rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).isEmpty());
        assertEquals(2, rows("SELECT * FROM PCDJBXX").size());
    }

    @Test
    public void b2ChangeDateAndDepartmentOfAnUnauditedOrder() throws Exception {
        openList();
        openOrder(O101);
        tap(R.id.tvPcDepartmentValue);
        pickDepartment("北区仓库");
        assertEquals("北区仓库", text(R.id.tvPcDepartmentValue));
        tap(R.id.tvPcDateValue);
        pickDate(LocalDate.now());
        assertEquals(TODAY, text(R.id.tvPcDateValue));
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        Map<String, Object> head = rows("SELECT * FROM PCDJBXX WHERE PCDBH = ?", O101).get(0);
        assertEquals("P02", head.get("pcbmbh"));
        assertEquals("北区仓库", head.get("pcbmmc"));
        assertEquals(TODAY, head.get("pcrq").toString());
    }

    @Test
    public void b6DetailDoesNotShowThePreviouslyOpenedOrder() throws Exception {
        openList();
        search(true, true, false);
        openOrder(O101);
        tap(R.id.left_title);
        waitUntil(() -> screen() instanceof InventoryListFragment);
        Gateway.update(company, "ALTER TABLE PCDJBXX RENAME TO PCDJBXX_OFF");
        int shown = ShadowToast.shownToastCount();
        click(find(orders(), O102));
        waitUntil(() -> screen() instanceof InventoryDetailFragment && ShadowToast.shownToastCount() > shown);
        assertEquals("", text(R.id.tvPcDateValue));
        assertEquals("", text(R.id.etRemarks));
        assertEquals(0, lines().getAdapter().getItemCount());
    }

    @Test
    public void b8QuantityMessageIsNotShownAgainWhenTheDetailOpens() throws Exception {
        openList();
        tap(R.id.tvAddBtn);
        tap(R.id.tvPcDepartmentValue);
        pickDepartment("北区仓库");
        tap(R.id.tvNext);
        tap(R.id.tvNext);
        waitUntil(() -> screen() instanceof GoodsFragment);
        Fragment picker = screen();
        pickGoods("白菜", "80");
        tap(R.id.tvSave);
        waitForToast("请填写数量");
        assertTrue(screen() instanceof InventoryGoodsEditFragment);
        tap(R.id.left_title);
        int shown = ShadowToast.shownToastCount();
        click(picker.getView().findViewById(R.id.right_title));
        waitUntil(() -> screen() instanceof InventoryDetailFragment);
        idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void s1OpeningAGoodsKeepsTheProductionDatesOfTheOtherGoods() throws Exception {
        openList();
        openOrder(O101);
        tap(R.id.addBtn);
        pickGoods("猪肉", "60");
        waitUntil(() -> count("SELECT * FROM PCDMXSCRQ WHERE PCDBH = ? AND YCLBH = 'Y003'", O101) == 3);
        assertEquals(1, count("SELECT * FROM PCDMXSCRQ WHERE PCDBH = ? AND YCLBH = 'Y004'", O101));
    }

    @Test
    public void s3CopyingTheBookStockSavesItsSubtotal() throws Exception {
        openList();
        openOrder(O101);
        click(find(lines(), "白菜"));
        waitUntil(() -> screen() instanceof InventoryGoodsEditFragment);
        tap(R.id.tvInventoryRight);
        tap(R.id.tvSave);
        assertNotNull(find(lines(), "￥340"));
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
        Map<String, Object> line = rows("SELECT * FROM PCDMXXX WHERE XH = '100011'").get(0);
        assertEquals("170.0000", line.get("splpsl").toString());
        assertEquals("340.0000", line.get("pcxj").toString());
    }

    // ------------------------------------------------------------------------------------------ steps

    private void openList() {
        main = login("demo", "123");
        menu(main, R.id.inventory, null);
        waitUntil(() -> screen() instanceof InventoryListFragment && orders().getAdapter().getItemCount() > 0);
        settle();
    }

    /** Drags the list up past its last row, as a user does to load the next page. */
    private void pullUp() {
        orders().scrollBy(0, 100000);
        View layout = view(R.id.srlOrderList);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 600, 0));
        idle();
    }

    private void search(boolean unreviewed, boolean audited, boolean checked) {
        tap(R.id.tvSearchBtn);
        ((CheckBox) view(R.id.cbUnreviewed)).setChecked(unreviewed);
        ((CheckBox) view(R.id.cbAudited)).setChecked(audited);
        ((CheckBox) view(R.id.cbChecked)).setChecked(checked);
        tap(R.id.tvSearch);
        int expected = (unreviewed ? 1 : 0) + (audited ? 1 : 0) + (checked ? 1 : 0);
        waitUntil(() -> screen() instanceof InventoryListFragment && orders().getAdapter().getItemCount() == expected);
        settle();
    }

    /** Lets a second of the screen's time pass, so the list's refresh animation ends as it does for a user. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the order's row in the list and waits for its lines. */
    private void openOrder(String pcdbh) {
        waitUntil(() -> find(orders(), pcdbh) != null);
        click(find(orders(), pcdbh));
        waitUntil(() -> screen() instanceof InventoryDetailFragment && lines().getAdapter().getItemCount() > 0);
    }

    private void longPress(String pcdbh) {
        find(orders(), pcdbh).performLongClick();
        idle();
    }

    private void pickDepartment(String name) {
        waitUntil(() -> screen() instanceof DepartmentFragment && find(screen().getView(), name) != null);
        click(find(screen().getView(), name));
    }

    /** Picks a goods in the goods picker and waits for its book stock. */
    private void pickGoods(String name, String bookStock) {
        waitUntil(() -> screen() instanceof GoodsFragment && find(view(R.id.vpContent), "白菜") != null);
        ((EditText) view(R.id.etSearch)).setText(name);
        waitUntil(() -> find(view(R.id.vpContent), name) != null);
        click(find(view(R.id.vpContent), name));
        waitUntil(() -> screen() instanceof InventoryGoodsEditFragment && bookStock.equals(text(R.id.tvAmountNumValue)));
    }

    private void pickDate(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Types into a quantity field as a user does: the field has the focus. */
    private void type(int id, String value) {
        EditText field = (EditText) view(id);
        field.requestFocus();
        field.setText(value);
        idle();
    }

    private int count(String sql, Object... params) {
        try {
            return rows(sql, params).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void popBack() {
        main.getSupportFragmentManager().popBackStack();
        idle();
    }

    // ------------------------------------------------------------------------------------------ views

    private Fragment screen() {
        return top(main);
    }

    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        click(view(id));
    }

    private RecyclerView orders() {
        return (RecyclerView) view(R.id.rvOrderList);
    }

    private RecyclerView lines() {
        return (RecyclerView) view(R.id.goodsList);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void dialogTap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(id));
    }
}
