/*
 * Tests the department picker from two callers: the store field of the 店内要货 order search dialog,
 * and the department field of a new stocktake. Each test reaches the field through the menus,
 * reads the picker's rows with the PickerTestCase steps, and checks where picking or leaving
 * returns.
 */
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

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.inventory.InventoryAddDepartmentFragment;
import com.ixletia.warehouse.ui.purchase.store.order.PurchaseFragment;

import org.junit.Test;

public class DepartmentPickerTest extends PickerTestCase {

    /** Slot 2: the store of the order search dialog; leaving the picker by the title's back arrow reopens the dialog. */
    @Test
    public void orderSearchStorePickerReturnsToTheDialog() {
        login("demo", "123");
        menu(R.id.purchase, "店内要货");
        tap("一号门店");
        waitUntil(() -> screen() instanceof PurchaseFragment);
        tap(R.id.order);
        Fragment orders = screen().getChildFragmentManager().findFragmentById(R.id.flPurchaseContent);
        tap(orders.getView().findViewById(R.id.right_title));
        Dialog search = dialog();
        tap(search.findViewById(R.id.tvStoreNameValue));
        // The search dialog hides while the picker is open.
        assertFalse(search.isShowing());
        loadedPickerRows();
        // Leaving by the back arrow returns to PurchaseFragment and shows the same dialog again,
        // with its store still 一号门店.
        tap(R.id.left_title);
        assertTrue(screen() instanceof PurchaseFragment);
        assertTrue(search.isShowing());
        assertEquals("一号门店", ((TextView) search.findViewById(R.id.tvStoreNameValue)).getText().toString());
    }

    /**
     * The stocktake department (slot 10) comes from the tree of the user's warehouses: a group folds and
     * unfolds, typing lists matching leaves only, and a leaf fills the field.
     */
    @Test
    public void departmentPickFillsTheCallingField() throws Exception {
        // Makes P01 the parent of P02 and P03, so 中心仓库 becomes a group with the other two
        // warehouses beneath it.
        update("UPDATE JGSZ SET FBMBH = ? WHERE BMBH IN (?, ?)", "P01", "P02", "P03");
        login("demo", "123");
        tap(main, R.id.inventory);
        tap(R.id.tvAddBtn);
        tap(R.id.tvPcDepartmentValue);
        assertEquals(asList("中心仓库", "北区仓库", "南区仓库"), loadedPickerRows());
        RecyclerView list = (RecyclerView) view(R.id.list);
        // The child row's larger start padding is what shows it sitting under the group.
        assertTrue(list.getChildAt(1).getPaddingStart() > list.getChildAt(0).getPaddingStart());
        // A first tap on the group folds it down to the group row alone, and a second tap unfolds
        // it.
        tap("中心仓库");
        assertEquals(asList("中心仓库"), pickerRows());
        tap("中心仓库");
        assertEquals(asList("中心仓库", "北区仓库", "南区仓库"), pickerRows());

        filter("nq");
        assertEquals(asList("南区仓库"), pickerRows());
        filter("北区");
        assertEquals(asList("北区仓库"), pickerRows());
        // "zx" finds no leaf, so the list is empty and the no-data image shows. An empty filter
        // restores the whole tree.
        filter("zx");
        assertEquals(emptyList(), pickerRows());
        assertEquals(View.VISIBLE, view(R.id.ivNoData).getVisibility());
        filter("");
        assertEquals(asList("中心仓库", "北区仓库", "南区仓库"), pickerRows());

        // Picking a leaf returns to the stocktake add screen with the field filled.
        tap("北区仓库");
        assertTrue(screen() instanceof InventoryAddDepartmentFragment);
        assertEquals("北区仓库", text(R.id.tvPcDepartmentValue));
    }
}
