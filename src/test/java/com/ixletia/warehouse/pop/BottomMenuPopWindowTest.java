package com.ixletia.warehouse.pop;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;
import com.ixletia.warehouse.ui.department.DepartmentFragment;
import com.ixletia.warehouse.ui.purchase.stock.goods.StockGoodsFragment;
import com.ixletia.warehouse.ui.purchase.stock.order.StockOrderListFragment;
import com.ixletia.warehouse.ui.setting.BaseParamsSettingFragment;
import com.ixletia.warehouse.ui.setting.UpdatePasswordFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuPopWindowTest extends AppTestCase {

    /** J12: the purchase and setting buttons open their menus above the bottom bar; each entry opens its screen. */
    @Test
    public void menusListTheirEntriesAndRouteThem() {
        login("demo", "123");
        assertEquals(asList("店内要货", "订货单", "采购入库"), entries(open(R.id.purchase)));
        route(R.id.purchase, "订货单", StockOrderListFragment.class);
        route(R.id.purchase, "采购入库", StockGoodsFragment.class);
        route(R.id.purchase, "店内要货", DepartmentFragment.class);
        backToMain();
        assertEquals(asList("修改密码", "参数设置", "注销登录"), entries(open(R.id.setting)));
        route(R.id.setting, "修改密码", UpdatePasswordFragment.class);
        route(R.id.setting, "参数设置", BaseParamsSettingFragment.class);

        backToMain();
        Dialog before = dialog();
        tap(find(open(R.id.setting).getContentView(), "注销登录"));
        Dialog logout = dialog();
        assertNotSame(before, logout);
        assertTrue(logout.isShowing());
        assertEquals("确定要注销登录吗？", dialogText(R.id.tvTipContent));
    }

    /** A user without any purchase right gets the tip instead of a menu. */
    @Test
    public void purchaseWithoutRightsShowsTheTip() {
        login("guest", "123");
        tap(main, R.id.purchase);
        waitForToast("您没有相应的权限");
        PopupWindow popup = popup();
        assertTrue(popup == null || !popup.isShowing());
    }

    private void route(int button, String entry, Class<?> screen) {
        backToMain();
        PopupWindow popup = open(button);
        tap(find(popup.getContentView(), entry));
        waitUntil(() -> screen.isInstance(screen()));
        assertFalse(popup.isShowing());
    }

    /** Taps the bottom button and returns the menu it shows, checking it has a size and sits on the bottom bar. */
    private PopupWindow open(int button) {
        tap(main, button);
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

    private static List<String> entries(PopupWindow popup) {
        RecyclerView list = popup.getContentView().findViewById(R.id.menuList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.menuName));
        }
        return names;
    }
}
