/*
 * Drives the stocktaking screens end to end under Robolectric: each test logs in, opens the order
 * list from the main menu, works through taps, pickers and dialogs, then checks what the screens
 * show and the rows written to the head (PCDJBXX), line (PCDMXXX), stock movement (YCLKCBDLL) and
 * production date (PCDMXSCRQ) tables. The private steps below chain the waits each screen needs:
 * openList waits for a filled list, openOrder for a detail with lines, pickGoods for the edit
 * screen showing its book stock, and save for its toast. Some tests change the data with update
 * before acting, so each assumes it starts from the same order rows.
 */
package com.ixletia.warehouse.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.purchase.store.order.GoodsFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Stocktaking (盘点): every job from the main screen's 盘点 button against the gateway stand-in. */
@Config(qualifiers = "w360dp-h800dp")
public class InventoryTest extends AppTestCase {
    /**
     * The orders the tests expect to find: the search and delete tests treat O101 as unreviewed,
     * O102 as audited and O103 as checked.
     */
    private static final String O101 = "PCD.20240601.101";
    private static final String O102 = "PCD.20240601.102";
    private static final String O103 = "PCD.20240601.103";
    /**
     * ISO text from the JVM clock, so it matches both the date field and the toString of a SQL
     * date read back.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Test
    public void listShowsUnreviewedOrdersOfTheUsersWarehousesPageByPage() throws Exception {
        // Adds 24 unreviewed orders (i runs 10 to 33) in another warehouse, dated 30 days back;
        // with O101 that makes 25 unreviewed orders, more than one page.
        for (int i = 10; i < 34; i++) {
            update("INSERT INTO PCDJBXX (PCDBH, PCRQ, PCBMBH, PCBMMC, CLZT) VALUES (?, DATEADD(DAY, -30, "
                    + "CURRENT_DATE), 'P02', '北区仓库', '1')", "PCD.20240501." + i);
        }
        openList();
        // Only the first page of 20 is loaded at first.
        assertEquals(20, orders().getAdapter().getItemCount());
        View row = find(orders(), O101);
        assertNotNull(find(row, "中心仓库"));
        assertNotNull(find(row, "未审核"));
        assertNotNull(find(row, day(-1)));
        pullUp();
        // The pull-up loads the second page, the 5 remaining orders, for 25 in all.
        waitUntil(() -> orders().getAdapter().getItemCount() == 25);
    }

    @Test
    public void searchByStatus() {
        openList();
        // Only audited and checked are ticked, so the wait in search expects exactly 2 rows and
        // the unreviewed O101 drops out.
        search(false, true, true);
        assertEquals(2, orders().getAdapter().getItemCount());
        assertNotNull(find(orders(), "已审核"));
        assertNotNull(find(orders(), "已核对"));
        assertNull(find(orders(), O101));
    }

    @Test
    public void openOrderShowsHeaderLinesAndButtons() {
        openListAndOrder(O101);
        assertEquals("编辑盘点单", text(R.id.title));
        assertEquals(day(-1), text(R.id.tvPcDateValue));
        assertEquals("中心仓库", text(R.id.tvPcDepartmentValue));
        assertEquals("月中盘点", text(R.id.etRemarks));
        assertEquals("￥816", text(R.id.tvTotalAmountValue));
        assertEquals("共2种商品", text(R.id.tvGoodsTotalNum));
        assertEquals("40", text(find(lines(), "鸡蛋"), R.id.tvNumValue));
        // An unreviewed order offers audit on the start button and save on the end button.
        assertEquals("审核", text(R.id.tvStartBtn));
        assertEquals("保存", text(R.id.tvEndBtn));
    }

    @Test
    public void createOrderThroughDepartmentDateAndGoods() throws Exception {
        openList();
        // startNewOrder stops on the date step, whose date defaults to today.
        startNewOrder("北区仓库");
        assertEquals(TODAY, text(R.id.tvPcDateValue));
        tap(R.id.tvNext);
        // Next from the date step opens the goods picker; cabbage shows a book stock of 80 here.
        Fragment picker = pickGoods("白菜", "80");
        enter(R.id.etSmallUnitValue, "78");
        assertEquals("156", text(R.id.tvSubtotalValue));
        // 78 counted against 80 booked gives -2; the subtotal 156 is 78 × 2.
        assertEquals("-2", text(R.id.tvYkNumValue));
        tap(R.id.tvSave);
        // The picker's right title leaves it and builds the new order's detail.
        tap(picker.getView().findViewById(R.id.right_title));
        waitUntil(() -> screen() instanceof InventoryDetailFragment);
        assertEquals("新增盘点单", text(R.id.title));
        assertEquals("北区仓库", text(R.id.tvPcDepartmentValue));
        assertNotNull(find(lines(), "白菜"));
        // On the new order the start button saves it; afterwards it offers audit.
        tap(R.id.tvStartBtn);
        waitForToast("保存成功");
        assertEquals("审核", text(R.id.tvStartBtn));
        Map<String, Object> head = rows("SELECT * FROM PCDJBXX WHERE PCBMBH = 'P02'").get(0);
        // The order number is PCD., today's date without dashes, and the sequence 1001.
        assertEquals("PCD." + TODAY.replace("-", "") + ".1001", head.get("pcdbh"));
        assertEquals(TODAY, head.get("pcrq").toString());
        // Status '1' is the one the list shows as unreviewed, as for the orders inserted in the
        // paging test.
        assertEquals("1", head.get("clzt"));
        Map<String, Object> line = rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", head.get("pcdbh")).get(0);
        assertEquals("Y001", line.get("yclbh"));
        assertEquals(78, ((Number) line.get("splpsl")).intValue());
        assertEquals(-2, ((Number) line.get("cesl")).intValue());
        assertEquals(156, ((Number) line.get("pcxj")).intValue());
    }

    @Test
    public void refusalsOfTheNewOrderSteps() throws Exception {
        openList();
        tap(R.id.tvAddBtn);
        tap(R.id.tvNext);
        // Next without a department is refused by a toast before any step is shown.
        assertEquals("请先选择盘存部门", ShadowToast.getTextOfLatestToast());
        pickDepartment("中心仓库");
        tap(R.id.tvNext);
        // Kept to prove later that the refused Next did not leave this step.
        Fragment date = screen();
        tap(R.id.tvPcDateValue);
        // O101 is already a stocktake of this warehouse on that day, so the once-a-day rule
        // refuses the date.
        pickDate(LocalDate.now().minusDays(1));
        tap(R.id.tvNext);
        waitForToast("每天只能进行一次盘点");
        assertTrue(screen() == date);
        // Back to the department step to try a warehouse whose month is closed.
        popBack();
        pickDepartment("南区仓库");
        tap(R.id.tvNext);
        // The first Next reaches the date step, the second is refused for the closed month and
        // leaves the date step in place.
        tap(R.id.tvNext);
        waitForToast("该部门已月结，不允许盘点");
        assertTrue(screen() instanceof InventoryAddDateFragment);
        // None of the refused steps wrote a head: only the three orders remain.
        assertEquals(3, rows("SELECT * FROM PCDJBXX").size());
    }

    @Test
    public void countALineWithBookStockAndPriceFromTheDepartment() throws Exception {
        openListAndOrder(O101);
        addGoods("鸡蛋", "40");
        // The price comes from the department, not from the goods picked.
        assertEquals("12", text(R.id.tvInStockPriceValue));
        enter(R.id.etBigUnitValue, "2");
        enter(R.id.etSmallUnitValue, "15");
        assertEquals("2.5", text(R.id.tvInventoryNumValue));
        assertEquals("-37.5", text(R.id.tvYkNumValue));
        // 2 big units and 15 small read as 2.5, so 15 small is half a big unit; 2.5 − 40 = −37.5
        // and 2.5 × 12 = 30.
        assertEquals("30", text(R.id.tvSubtotalValue));
        saveLine();
        View egg = find(lines(), "鸡蛋");
        assertEquals("2.5", text(egg, R.id.tvNumValue));
        assertEquals("-37.5", text(egg, R.id.tvCeNumValue));
        save();
        Map<String, Object> line = rows("SELECT * FROM PCDMXXX WHERE XH = '100012'").get(0);
        assertEquals("2.5000", line.get("splpsl").toString());
        assertEquals("-37.5000", line.get("cesl").toString());
        assertEquals("30.0000", line.get("pcxj").toString());
        // LSPCSL keeps the small-unit entry of 15 as typed.
        assertEquals("15.0000", line.get("lspcsl").toString());
    }

    @Test
    public void addGoodsToAnOrder() throws Exception {
        openListAndOrder(O101);
        // Salt is new to the order: counted 9 against 6 gives the difference 3 checked below.
        addGoods("食盐", "6");
        enter(R.id.etSmallUnitValue, "9");
        saveLine();
        assertEquals("共3种商品", text(R.id.tvGoodsTotalNum));
        // A movement of −10 for cabbage in P01 changes its book stock before cabbage is picked
        // again.
        update("INSERT INTO YCLKCBDLL (BMBH, BDRQ, YCLBH, SCRQ, BDSL, DJBH) VALUES ('P01', DATEADD(DAY, -2, "
                + "CURRENT_DATE), 'Y001', '', -10, 'TEST')");
        // Cabbage is already on the order, so picking it updates its line XH 100011 with the fresh
        // book stock 150 instead of adding a line.
        addGoods("白菜", "150");
        enter(R.id.etSmallUnitValue, "155");
        saveLine();
        View cabbage = find(lines(), "白菜");
        assertEquals("150", text(cabbage, R.id.tvAmountNumValue));
        assertEquals("155", text(cabbage, R.id.tvNumValue));
        // 155 − 150 = 5.
        assertEquals("5", text(cabbage, R.id.tvCeNumValue));
        save();
        Map<String, Object> recounted = rows("SELECT * FROM PCDMXXX WHERE XH = '100011'").get(0);
        assertEquals("150.0000", recounted.get("yykcsl").toString());
        assertEquals("155.0000", recounted.get("splpsl").toString());
        assertEquals("5.0000", recounted.get("cesl").toString());
        List<Map<String, Object>> salt = rows("SELECT * FROM PCDMXXX WHERE PCDBH = ? AND YCLBH = 'Y006'", O101);
        assertEquals(1, salt.size());
        assertEquals("3.0000", salt.get(0).get("cesl").toString());
        // Two original lines plus salt; cabbage was not duplicated.
        assertEquals(3, rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).size());
    }

    @Test
    public void removeALine() throws Exception {
        openListAndOrder(O101);
        tap(find(lines(), "鸡蛋").findViewById(R.id.ivDelete));
        assertEquals("确定删除该商品吗？", dialogText(R.id.tvTipContent));
        dialogTap(R.id.tvSure);
        // The line goes from the screen at once, but the database changes only on save.
        assertEquals("共1种商品", text(R.id.tvGoodsTotalNum));
        save();
        assertEquals(1, rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).size());
        // Saving the lines keeps the header's remark.
        assertEquals("月中盘点", rows("SELECT BZ FROM PCDJBXX WHERE PCDBH = ?", O101).get(0).get("bz"));
    }

    @Test
    public void leavingWithUnsavedChangesAsksToSave() throws Exception {
        openListAndOrder(O101);
        removeLine("鸡蛋");
        tap(R.id.left_title);
        assertEquals("有未保存的数据，是否保存?", dialogText(R.id.tvTipContent));
        // Cancel leaves without saving: both lines stay in the database and reopening shows 2
        // goods.
        dialogTap(R.id.tvCancel);
        assertTrue(screen() instanceof InventoryListFragment);
        assertEquals(2, rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).size());
        openOrder(O101);
        assertEquals("共2种商品", text(R.id.tvGoodsTotalNum));
        removeLine("鸡蛋");
        tap(R.id.left_title);
        // Sure saves and then returns to the list.
        dialogTap(R.id.tvSure);
        waitUntil(() -> screen() instanceof InventoryListFragment);
        assertEquals(1, rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).size());
    }

    @Test
    public void auditBooksTheDifferences() throws Exception {
        openListAndOrder(O101);
        tap(R.id.tvStartBtn);
        waitForToast("审核成功");
        assertEquals("反审核", text(R.id.tvStartBtn));
        assertEquals("核对", text(R.id.tvEndBtn));
        Map<String, Object> head = head(O101);
        assertEquals("2", head.get("clzt"));
        // Audit sets status '2' and appends the auditing user to the JSR log.
        assertTrue(head.get("jsr").toString().endsWith(";审:演示员"));
        List<Map<String, Object>> moves = rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", O101);
        assertEquals(1, moves.size());
        assertEquals("Y001", moves.get(0).get("yclbh"));
        // One movement, −2 for Y001, is booked under the order number in DJBH.
        assertEquals(-2, ((Number) moves.get(0).get("bdsl")).intValue());
        tap(R.id.left_title);
        assertNotNull(find(orders(), "已审核"));
    }

    @Test
    public void auditIsRefusedInAClosedMonthOfTheDepartment() throws Exception {
        openListAndOrder(O101);
        // Moves the order on screen to a warehouse whose month is closed; the change is not saved.
        pickDepartment("南区仓库");
        tap(R.id.tvStartBtn);
        waitForToast("已月结账 不允许操作");
        assertEquals("审核", text(R.id.tvStartBtn));
        Map<String, Object> head = head(O101);
        assertEquals("1", head.get("clzt"));
        // The refused audit writes nothing: status and department stay as before.
        assertEquals("P01", head.get("pcbmbh"));
    }

    @Test
    public void reverseAuditCancelsTheMovements() throws Exception {
        openList();
        search(false, true, false);
        openOrder(O102);
        assertEquals(1, rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", O102).size());
        tap(R.id.tvPcDateValue);
        // An audited order's date cannot be changed: no date picker opens.
        assertFalse(dialog() instanceof DatePickerDialog);
        // On an audited order the start button reverse-audits, setting status back to '1' and
        // deleting its movements.
        tap(R.id.tvStartBtn);
        waitForToast("反审核成功");
        assertEquals("审核", text(R.id.tvStartBtn));
        assertEquals("1", rows("SELECT CLZT FROM PCDJBXX WHERE PCDBH = ?", O102).get(0).get("clzt"));
        assertTrue(rows("SELECT * FROM YCLKCBDLL WHERE DJBH = ?", O102).isEmpty());
    }

    @Test
    public void checkAndReverseCheck() throws Exception {
        openList();
        // JSR is filled with a register entry and 33 modify entries, so the check entry must be
        // appended to an already long log.
        update("UPDATE PCDJBXX SET JSR = ? WHERE PCDBH = ?", "登:演示员" + ";修:演示员".repeat(33), O102);
        search(false, true, false);
        openOrder(O102);
        // On an audited order the end button checks it; the start button then offers reverse
        // check.
        tap(R.id.tvEndBtn);
        waitForToast("核对成功");
        assertEquals("反核对", text(R.id.tvStartBtn));
        Map<String, Object> head = head(O102);
        // JBBY3 is '1' once checked and '0' after reverse check.
        assertEquals("1", head.get("jbby3").toString());
        assertTrue(head.get("jsr").toString().endsWith(";核对:演示员"));
        tap(R.id.tvStartBtn);
        waitForToast("反核对成功");
        assertEquals("核对", text(R.id.tvEndBtn));
        assertEquals("0", rows("SELECT JBBY3 FROM PCDJBXX WHERE PCDBH = ?", O102).get(0).get("jbby3").toString());
    }

    @Test
    public void productionDatesOfALine() throws Exception {
        openListAndOrder(O101);
        tap(find(lines(), "鸡蛋"));
        waitUntil(() -> screen() instanceof InventoryGoodsEditFragment);
        tap(R.id.tvProductionDateValue);
        RecyclerView dates = (RecyclerView) view(R.id.rvList);
        // The egg line starts with one production date holding all 40.
        waitUntil(() -> dates.getAdapter().getItemCount() == 1);
        // Lets the rows lay out so getChildAt finds them.
        idle();
        EditText first = dates.getChildAt(0).findViewById(R.id.etNum);
        assertEquals("40.0000", first.getText().toString());
        enter(first, "35");
        tap(R.id.tvAdd);
        View second = dates.getChildAt(1);
        tap(second.findViewById(R.id.tvProduceDate));
        pickDate(LocalDate.now().minusDays(10));
        enter(second.findViewById(R.id.etNum), "5");
        // 35 + 5 equals the counted 40; ordered by date, the existing date 20 days back comes
        // before the new one 10 days back.
        tap(R.id.tvSave);
        waitForToast("保存成功");
        List<Map<String, Object>> saved = rows("SELECT SCRQ, SL FROM PCDMXSCRQ WHERE PCDBH = ? AND YCLBH = 'Y004' ORDER BY SCRQ", O101);
        assertEquals(2, saved.size());
        assertEquals(day(-20), saved.get(0).get("scrq").toString());
        assertEquals(35, ((Number) saved.get(0).get("sl")).intValue());
        assertEquals(day(-10), saved.get(1).get("scrq").toString());
        assertEquals(5, ((Number) saved.get(1).get("sl")).intValue());
    }

    @Test
    public void deleteAnOrderFromTheListUnlessAuditedOrChecked() throws Exception {
        openList();
        // All three statuses ticked, so all three orders are listed.
        search(true, true, true);
        deleteFromList(O102, "该订单已审核，无法删除");
        // A refused deletion leaves the confirmation dialog open, so it is cancelled.
        dialogTap(R.id.tvCancel);
        deleteFromList(O103, "该订单已核对，无法删除");
        dialogTap(R.id.tvCancel);
        deleteFromList(O101, "删除成功");
        assertNull(find(orders(), O101));
        assertTrue(rows("SELECT * FROM PCDJBXX WHERE PCDBH = ?", O101).isEmpty());
        assertTrue(rows("SELECT * FROM PCDMXXX WHERE PCDBH = ?", O101).isEmpty());
        // Head and lines of O101 are gone; the two refused orders remain.
        assertEquals(2, rows("SELECT * FROM PCDJBXX").size());
    }

    @Test
    public void b2ChangeDateAndDepartmentOfAnUnauditedOrder() throws Exception {
        openListAndOrder(O101);
        pickDepartment("北区仓库");
        assertEquals("北区仓库", text(R.id.tvPcDepartmentValue));
        tap(R.id.tvPcDateValue);
        pickDate(LocalDate.now());
        assertEquals(TODAY, text(R.id.tvPcDateValue));
        save();
        Map<String, Object> head = head(O101);
        assertEquals("P02", head.get("pcbmbh"));
        assertEquals("北区仓库", head.get("pcbmmc"));
        // An unreviewed order keeps its number while its department code, name and date are
        // rewritten by save.
        assertEquals(TODAY, head.get("pcrq").toString());
    }

    @Test
    public void b6DetailDoesNotShowThePreviouslyOpenedOrder() throws Exception {
        openList();
        search(true, true, false);
        openOrder(O101);
        tap(R.id.left_title);
        waitUntil(() -> screen() instanceof InventoryListFragment);
        // With the head table renamed, loading O102 fails with a toast; the detail must then show
        // empty fields, not those of O101 opened before.
        update("ALTER TABLE PCDJBXX RENAME TO PCDJBXX_OFF");
        int shown = ShadowToast.shownToastCount();
        tap(find(orders(), O102));
        // Waits for both the detail and a new toast, so the failed load has finished.
        waitUntil(() -> screen() instanceof InventoryDetailFragment && ShadowToast.shownToastCount() > shown);
        assertEquals("", text(R.id.tvPcDateValue));
        assertEquals("", text(R.id.etRemarks));
        assertEquals(0, lines().getAdapter().getItemCount());
    }

    @Test
    public void b8QuantityMessageIsNotShownAgainWhenTheDetailOpens() throws Exception {
        openList();
        startNewOrder("北区仓库");
        tap(R.id.tvNext);
        Fragment picker = pickGoods("白菜", "80");
        tap(R.id.tvSave);
        // Saving a line with no quantity is refused and the edit screen stays.
        waitForToast("请填写数量");
        assertTrue(screen() instanceof InventoryGoodsEditFragment);
        tap(R.id.left_title);
        int shown = ShadowToast.shownToastCount();
        tap(picker.getView().findViewById(R.id.right_title));
        waitUntil(() -> screen() instanceof InventoryDetailFragment);
        idle();
        // The toast count is unchanged, so the earlier quantity message was not repeated on the
        // detail.
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void s1OpeningAGoodsKeepsTheProductionDatesOfTheOtherGoods() throws Exception {
        openListAndOrder(O101);
        addGoods("猪肉", "60");
        // Waited for because the production-date rows of pork are written after the edit screen
        // appears.
        waitUntil(() -> count("SELECT * FROM PCDMXSCRQ WHERE PCDBH = ? AND YCLBH = 'Y003'", O101) == 3);
        // Egg keeps its single production-date row.
        assertEquals(1, count("SELECT * FROM PCDMXSCRQ WHERE PCDBH = ? AND YCLBH = 'Y004'", O101));
    }

    @Test
    public void s3CopyingTheBookStockSavesItsSubtotal() throws Exception {
        openListAndOrder(O101);
        tap(find(lines(), "白菜"));
        waitUntil(() -> screen() instanceof InventoryGoodsEditFragment);
        // Copies the book stock into the count: 170, with subtotal 340 = 170 × 2.
        tap(R.id.tvInventoryRight);
        tap(R.id.tvSave);
        assertNotNull(find(lines(), "￥340"));
        save();
        Map<String, Object> line = rows("SELECT * FROM PCDMXXX WHERE XH = '100011'").get(0);
        assertEquals("170.0000", line.get("splpsl").toString());
        assertEquals("340.0000", line.get("pcxj").toString());
    }

    // ------------------------------------------------------------------------------------------ steps

    private void openList() {
        login("demo", "123");
        menu(R.id.inventory, null);
        // A non-empty list means the first page has arrived.
        waitUntil(() -> screen() instanceof InventoryListFragment && orders().getAdapter().getItemCount() > 0);
        settle();
    }

    private void openListAndOrder(String pcdbh) {
        openList();
        openOrder(pcdbh);
    }

    /** Drags the list up past its last row, as a user does to load the next page. */
    private void pullUp() {
        // Scrolls to the end first, so the drag is read as pulling past the last row.
        orders().scrollBy(0, 100000);
        View layout = view(R.id.srlOrderList);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // 20 moves of 30 px, 10 ms apart, lift the finger 600 px from 80% of the height, the
            // same point the up event uses.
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
        // Assumes one order per ticked status, which holds for the three orders when no test has
        // inserted more.
        int expected = (unreviewed ? 1 : 0) + (audited ? 1 : 0) + (checked ? 1 : 0);
        waitUntil(() -> screen() instanceof InventoryListFragment && orders().getAdapter().getItemCount() == expected);
        settle();
    }

    /** Taps the order's row in the list and waits for its lines. */
    private void openOrder(String pcdbh) {
        // The row may appear only after the list reloads.
        waitUntil(() -> find(orders(), pcdbh) != null);
        tap(find(orders(), pcdbh));
        waitUntil(() -> screen() instanceof InventoryDetailFragment && lines().getAdapter().getItemCount() > 0);
    }

    /** From the list: a new order for this department, up to its date step. */
    private void startNewOrder(String department) {
        tap(R.id.tvAddBtn);
        pickDepartment(department);
        tap(R.id.tvNext);
    }

    /** Long-presses the order in the list, confirms the deletion and waits for the answer. */
    private void deleteFromList(String pcdbh, String toast) {
        // A long press asks whether to delete; idle lets the dialog show.
        find(orders(), pcdbh).performLongClick();
        idle();
        dialogTap(R.id.tvSure);
        waitForToast(toast);
    }

    /** Taps the department field and picks the department. */
    private void pickDepartment(String name) {
        tap(R.id.tvPcDepartmentValue);
        waitUntil(() -> screen() instanceof DepartmentFragment);
        tap(name);
    }

    /** Picks a goods in the goods picker, which it returns, and waits for its book stock. */
    private Fragment pickGoods(String name, String bookStock) {
        // Cabbage serves as a marker that the picker's goods are loaded, whatever name is
        // searched.
        waitUntil(() -> screen() instanceof GoodsFragment && find(view(R.id.vpContent), "白菜") != null);
        Fragment picker = screen();
        ((EditText) view(R.id.etSearch)).setText(name);
        waitUntil(() -> find(view(R.id.vpContent), name) != null);
        tap(find(view(R.id.vpContent), name));
        // Waiting for the book stock text proves its lookup finished, not only that the screen
        // opened.
        waitUntil(() -> screen() instanceof InventoryGoodsEditFragment && bookStock.equals(text(R.id.tvAmountNumValue)));
        return picker;
    }

    /** From the order: its add button and the goods. */
    private void addGoods(String name, String bookStock) {
        tap(R.id.addBtn);
        pickGoods(name, bookStock);
    }

    /** Saves the line being edited and goes back from the goods picker to the order. */
    private void saveLine() {
        tap(R.id.tvSave);
        tap(R.id.left_title);
    }

    private void removeLine(String goods) {
        tap(find(lines(), goods).findViewById(R.id.ivDelete));
        dialogTap(R.id.tvSure);
    }

    private void save() {
        tap(R.id.tvEndBtn);
        waitForToast("保存成功");
    }

    private void pickDate(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) dialog();
        // DatePicker months count from 0, hence the minus one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private Map<String, Object> head(String pcdbh) throws Exception {
        return rows("SELECT * FROM PCDJBXX WHERE PCDBH = ?", pcdbh).get(0);
    }

    /**
     * Wraps checked exceptions so the count can be used inside waitUntil lambdas.
     */
    private int count(String sql, Object... params) {
        try {
            return rows(sql, params).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void popBack() {
        // Pops the top fragment straight from the fragment manager, like a back step.
        main.getSupportFragmentManager().popBackStack();
        idle();
    }

    private RecyclerView orders() {
        return (RecyclerView) view(R.id.rvOrderList);
    }

    private RecyclerView lines() {
        return (RecyclerView) view(R.id.goodsList);
    }

    private void dialogTap(int id) {
        Dialog dialog = dialog();
        // A tap on a dialog that is no longer shown fails here rather than silently.
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(id));
    }
}
