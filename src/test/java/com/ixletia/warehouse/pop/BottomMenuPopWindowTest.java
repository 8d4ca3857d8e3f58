package com.ixletia.warehouse.pop;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.AppTestCase;
import com.ixletia.warehouse.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuPopWindowTest extends AppTestCase {

    /** The purchase and setting buttons open their menus, with their entries, above the bottom bar. */
    @Test
    public void menusListTheirEntries() {
        login("demo", "123");
        assertEquals(asList("店内要货", "订货单", "采购入库"), entries(open(R.id.purchase)));
        backToMain();
        assertEquals(asList("修改密码", "参数设置", "注销登录"), entries(open(R.id.setting)));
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
