package com.ixletia.warehouse.pop;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.department.PickerTestCase;
import com.ixletia.warehouse.ui.main.MainFragment;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsFragment;
import com.ixletia.warehouse.ui.purchase.stock.order.StockOrderListFragment;
import com.ixletia.warehouse.ui.setting.BaseParamsSettingFragment;
import com.ixletia.warehouse.ui.setting.UpdatePasswordFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuPopWindowTest extends PickerTestCase {

    /** J12: the purchase and setting buttons open their menus above the bottom bar; each entry opens its screen. */
    @Test
    public void menusListTheirEntriesAndRouteThem() {
        main = login("demo", "123");
        assertEquals(asList("店内要货", "订货单", "采购入库"), entries(open(R.id.purchase)));
        route(R.id.purchase, "订货单", StockOrderListFragment.class);
        route(R.id.purchase, "采购入库", StockGoodsFragment.class);
        route(R.id.purchase, "店内要货", DepartmentFragment.class);
        back();
        assertEquals(asList("修改密码", "参数设置", "注销登录"), entries(open(R.id.setting)));
        route(R.id.setting, "修改密码", UpdatePasswordFragment.class);
        route(R.id.setting, "参数设置", BaseParamsSettingFragment.class);

        back();
        Dialog before = ShadowDialog.getLatestDialog();
        tap(find(open(R.id.setting).getContentView(), "注销登录"));
        Dialog logout = ShadowDialog.getLatestDialog();
        assertNotSame(before, logout);
        assertTrue(logout.isShowing());
        assertEquals("确定要注销登录吗？", ((TextView) logout.findViewById(R.id.tvTipContent)).getText().toString());
    }

    /** A user without any purchase right gets the tip instead of a menu. */
    @Test
    public void purchaseWithoutRightsShowsTheTip() {
        main = login("guest", "123");
        tap(main.findViewById(R.id.purchase));
        waitForToast("您没有相应的权限");
        PopupWindow popup = popup();
        assertTrue(popup == null || !popup.isShowing());
    }

    private void route(int button, String entry, Class<?> screen) {
        back();
        PopupWindow popup = open(button);
        tap(find(popup.getContentView(), entry));
        waitUntil(() -> screen.isInstance(onTop()));
        assertFalse(popup.isShowing());
    }

    private void back() {
        while (!(onTop() instanceof MainFragment)) {
            main.onBackPressed();
            settle();
        }
    }

    /** Taps the bottom button and returns the menu it shows, checking it has a size and sits on the bottom bar. */
    private PopupWindow open(int button) {
        tap(main.findViewById(button));
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        assertTrue(popup.getWidth() > 0 && popup.getHeight() > 0);
        int[] bar = new int[2];
        main.findViewById(R.id.bottom_group).getLocationOnScreen(bar);
        int[] menu = new int[2];
        popup.getContentView().getLocationOnScreen(menu);
        assertEquals(bar[1], menu[1] + popup.getHeight());
        return popup;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> entries(PopupWindow popup) {
        RecyclerView list = popup.getContentView().findViewById(R.id.menuList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.menuName)).getText().toString());
        }
        return names;
    }
}
