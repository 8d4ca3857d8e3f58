package com.ixletia.warehouse.ui.department;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.ui.inventory.InventoryAddDateFragment;
import com.ixletia.warehouse.ui.inventory.InventoryAddDepartmentFragment;
import com.ixletia.warehouse.ui.purchase.store.order.PurchaseFragment;

import org.junit.Test;

public class DepartmentPickerTest extends PickerTestCase {

    /** J1: 店内要货 with several stores opens the store tree; a store without a warehouse is refused, a pick opens ordering. */
    @Test
    public void storePickOpensOrderingForThatStore() throws Exception {
        update("INSERT INTO JGSZ (BMBH, BMMC, FBMBH, BMLX) VALUES (?, ?, ?, ?)", "M03", "三号门店", "G00", "xzmd");
        update("INSERT INTO YHBMQXSZ (YHBH, BMBH, SFJM) VALUES (?, ?, ?)", "U001", "M03", "1");
        login("demo", "123");
        menu(R.id.purchase, "店内要货");
        assertEquals(asList("一号门店", "二号门店", "三号门店"), loadedPickerRows());

        tap("三号门店");
        waitForToast("请先设置该门店对应的仓库");
        assertTrue(screen() instanceof DepartmentFragment);

        tap("一号门店");
        waitUntil(() -> screen() instanceof PurchaseFragment);
        assertShop("M01", "P01");
        // the goods page's title names the store and switches it
        tap("一号门店");
        tap("二号门店");
        waitUntil(() -> screen() instanceof PurchaseFragment && find(screen().getView(), "二号门店") != null);
        assertShop("M02", "P02");
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Slot 2: the store of the order search dialog; a pick, and also the title's back arrow, reopen the dialog. */
    @Test
    public void orderSearchStorePickReopensTheDialog() {
        login("demo", "123");
        menu(R.id.purchase, "店内要货");
        tap("一号门店");
        waitUntil(() -> screen() instanceof PurchaseFragment);
        tap(R.id.order);
        Fragment orders = screen().getChildFragmentManager().findFragmentById(R.id.flPurchaseContent);
        tap(orders.getView().findViewById(R.id.right_title));
        Dialog search = dialog();
        TextView store = search.findViewById(R.id.tvStoreNameValue);
        assertEquals("一号门店", store.getText().toString());

        tap(store);
        assertFalse(search.isShowing());
        tap("二号门店");
        assertTrue(screen() instanceof PurchaseFragment);
        assertTrue(search.isShowing());
        assertEquals("二号门店", store.getText().toString());

        tap(store);
        loadedPickerRows();
        tap(R.id.left_title);
        assertTrue(screen() instanceof PurchaseFragment);
        assertTrue(search.isShowing());
    }

    private static void assertShop(String store, String warehouse) {
        StockShopInfo shop = new Gson().fromJson(SpDataManager.getInstance().getStockShopCode(), StockShopInfo.class);
        assertEquals(asList(store, warehouse), asList(shop.getPrbmbh(), shop.getPcbmbh()));
    }

    /**
     * J2/J3: the stocktake department (slot 10) comes from the tree of the user's warehouses: a group folds and
     * unfolds, typing lists matching leaves only, and a leaf fills the field, which lets the stocktake go on.
     */
    @Test
    public void departmentPickFillsTheCallingField() throws Exception {
        update("UPDATE JGSZ SET FBMBH = ? WHERE BMBH IN (?, ?)", "P01", "P02", "P03");
        login("demo", "123");
        tap(main, R.id.inventory);
        tap(R.id.tvAddBtn);
        assertTrue(screen() instanceof InventoryAddDepartmentFragment);
        tap(R.id.tvNext);
        waitForToast("请先选择盘存部门");

        tap(R.id.tvPcDepartmentValue);
        assertEquals(asList("中心仓库", "北区仓库", "南区仓库"), loadedPickerRows());
        RecyclerView list = (RecyclerView) view(R.id.list);
        assertTrue(list.getChildAt(1).getPaddingStart() > list.getChildAt(0).getPaddingStart());
        tap("中心仓库");
        assertEquals(asList("中心仓库"), pickerRows());
        tap("中心仓库");
        assertEquals(asList("中心仓库", "北区仓库", "南区仓库"), pickerRows());

        filter("nq");
        assertEquals(asList("南区仓库"), pickerRows());
        filter("北区");
        assertEquals(asList("北区仓库"), pickerRows());
        filter("zx");
        assertEquals(emptyList(), pickerRows());
        assertEquals(View.VISIBLE, view(R.id.ivNoData).getVisibility());
        filter("");
        assertEquals(asList("中心仓库", "北区仓库", "南区仓库"), pickerRows());

        tap("北区仓库");
        assertTrue(screen() instanceof InventoryAddDepartmentFragment);
        assertEquals("北区仓库", text(R.id.tvPcDepartmentValue));
        tap(R.id.tvNext);
        assertTrue(screen() instanceof InventoryAddDateFragment);
    }
}
