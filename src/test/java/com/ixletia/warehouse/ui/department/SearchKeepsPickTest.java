package com.ixletia.warehouse.ui.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixletia.warehouse.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The five search screens: a department or supplier picked there still filters the list after the list is left
 * and opened again, and searching from the rebuilt search screen applies the pick it shows.
 */
public class SearchKeepsPickTest extends PickerTestCase {

    @Test
    public void deliverySearch() {
        keepsPicks(() -> tap(main, R.id.delivery), R.id.tvPcbmValue, R.id.tvPrbmValue);
    }

    @Test
    public void deliveryImportSearch() {
        keepsPicks(() -> {
            tap(main, R.id.delivery);
            tap(R.id.tvAddBtn);
            tap(dialog().findViewById(R.id.tvImportFromAskGoods));
        }, R.id.tvPrbmValue);
    }

    @Test
    public void stockGoodsSearch() {
        keepsPicks(() -> menu(R.id.purchase, "采购入库"), R.id.tvPcbmValue, R.id.tvSupplierValue);
    }

    @Test
    public void stockOrderSearch() {
        keepsPicks(() -> menu(R.id.purchase, "订货单"), R.id.tvPcbmValue, R.id.tvSupplierValue);
    }

    @Test
    public void inventorySearch() {
        keepsPicks(() -> tap(main, R.id.inventory), R.id.tvPcbmValue);
    }

    /** Picks the last entry of each field's picker, searches, then leaves and reopens the list twice over. */
    private void keepsPicks(Runnable openList, int... fields) {
        login("demo", "123");
        open(openList);
        int all = listRows();
        tap(R.id.tvSearchBtn);
        List<String> picked = new ArrayList<>();
        for (int field : fields) {
            tap(field);
            List<String> rows = loadedPickerRows();
            picked.add(rows.get(rows.size() - 1));
            tap(picked.get(picked.size() - 1));
        }
        assertEquals(picked, shown(fields));
        tap(R.id.tvSearch);
        int filtered = listRows();
        assertNotEquals(all, filtered);

        open(openList);
        assertEquals(filtered, listRows());
        tap(R.id.tvSearchBtn);
        assertEquals(picked, shown(fields));
        tap(R.id.tvSearch);
        assertEquals(filtered, listRows());
        tap(R.id.tvSearchBtn);
        assertEquals(picked, shown(fields));
    }

    /** Goes back to the main screen and opens the list from there. */
    private void open(Runnable openList) {
        backToMain();
        openList.run();
    }

    private List<String> shown(int... fields) {
        List<String> names = new ArrayList<>();
        for (int field : fields) {
            names.add(text(field));
        }
        return names;
    }
}
