/*
 * Robolectric test of the supplier picker in the purchase receipt search. It adds a fourth
 * supplier with no pinyin code, then filters the picker by name, by pinyin code and by text that
 * matches nothing. Picking a supplier fills the search field, and searching with it leaves an
 * empty receipt list where the unfiltered list had one row.
 */
package com.ixletia.warehouse.ui.supplier;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.department.PickerTestCase;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsFragment;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsSearchFragment;

import org.junit.Test;

public class SupplierPickerTest extends PickerTestCase {

    /** The receipt search's supplier (slot 1) is picked from all suppliers, filtered by name or pinyin code. */
    @Test
    public void supplierPickFiltersTheReceipts() throws Exception {
        // S04 gets PY NULL, so filtering must cope with a supplier that has no pinyin code; it is
        // listed last, after the three seeded suppliers.
        update("INSERT INTO GYSJBXX (GYSBH, GYSMC, PY) VALUES (?, ?, NULL)", "S04", "冷链配送站");
        login("demo", "123");
        menu(R.id.purchase, "采购入库");
        assertEquals(1, listRows());
        tap(R.id.tvSearchBtn);
        tap(R.id.tvSupplierValue);
        assertEquals(asList("鲜蔬农场", "肉联食品厂", "调味品批发部", "冷链配送站"), loadedPickerRows());

        filter("肉联");
        assertEquals(asList("肉联食品厂"), pickerRows());
        // "twp" does not occur in any name, so the single match comes only through 调味品批发部's pinyin
        // code.
        filter("twp");
        assertEquals(asList("调味品批发部"), pickerRows());
        filter("xyz");
        assertEquals(emptyList(), pickerRows());
        // An empty result shows the no-data image instead of leaving a blank list.
        assertEquals(View.VISIBLE, view(R.id.ivNoData).getVisibility());
        filter("");
        assertEquals(4, pickerRows().size());

        tap("肉联食品厂");
        assertTrue(screen() instanceof StockGoodsSearchFragment);
        assertEquals("肉联食品厂", text(R.id.tvSupplierValue));
        tap(R.id.tvSearch);
        assertTrue(screen() instanceof StockGoodsFragment);
        // The one receipt listed before the search does not belong to 肉联食品厂, so the filtered list
        // is empty.
        assertEquals(0, listRows());
    }
}
