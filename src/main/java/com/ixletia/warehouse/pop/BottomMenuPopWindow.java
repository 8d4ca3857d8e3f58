/*
 * Shows a popup list of BottomMenuInfo rows in a vertical RecyclerView and turns a tapped row into
 * a call on OnMenuClickListener. The constructor inflates the layout, binds the adapter, then
 * sizes the window from its measured content. The adapter reports a tapped row only by its name,
 * and startFunc matches that name against string resources to pick the callback; a name matching
 * none of them is ignored, as is every tap when the listener is null. setBackground lets the
 * caller swap the root's background drawable after construction.
 */
package com.ixletia.warehouse.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.BottomMenuInfo;
import com.ixletia.warehouse.ui.main.BottomMenuAdapter;
import com.ixletia.warehouse.utils.AppLog;
import com.ixletia.warehouse.widget.NoLastDecoration;

import java.util.List;

public class BottomMenuPopWindow extends PopupWindow {
    private static final String TAG = "BottomMenuPopWindow";
    private final OnMenuClickListener onMenuClickListener;
    private View view;
    private View root;
    private RecyclerView recyclerView;

    /**
     * initViews must run first, because setAdapter uses recyclerView and setPopupWindow uses view,
     * both of which it looks up.
     */
    public BottomMenuPopWindow(Context context, List<BottomMenuInfo> list, OnMenuClickListener onMenuClickListener) {
        super(context);
        this.onMenuClickListener = onMenuClickListener;
        initViews(context);
        setAdapter(context, list);
        setPopupWindow();
    }

    public interface OnMenuClickListener {
        void onShoreAskMenuClick();

        /**
         * 采购入库
         */
        void onStockGoodsClick();

        /**
         * 店店调拨
         */
        void onStoreDeliveryClick();

        /**
         * 盘点单
         */
        void onInventoryOrderClick();

        /**
         * 修改密码
         */
        void onUpdatePasswordMenuClick();

        /**
         * 注销登陆
         */
        void onLogoutMenuClick();

        /**
         * 参数设置
         */
        void onBaseParamsSettingClick();

        /**
         * 进货单
         */
        void onStockOrderClick();
    }

    private void setAdapter(Context context, List<BottomMenuInfo> list) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The adapter calls back with the tapped row's name, not its position, so routing depends
        // entirely on the text.
        BottomMenuAdapter adapter = new BottomMenuAdapter(list, name -> startFunc(name));
        recyclerView.setAdapter(adapter);
        NoLastDecoration itemDecoration = new NoLastDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable orgDrawable = context.getResources().getDrawable(R.drawable.item_divider);
        itemDecoration.setDrawable(orgDrawable);
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Each branch compares against the string resource as resolved in the current locale, so row
     * names must be the exact resource text; for example a row named with the text of
     * R.string.logout calls onLogoutMenuClick. The first match wins.
     */
    private void startFunc(String name) {
        if (onMenuClickListener == null) {
            return;
        }
        if (getContentView().getContext().getResources().getString(R.string.shore_ask).equals(name)) {
            onMenuClickListener.onShoreAskMenuClick();
        } else if (getContentView().getContext().getResources().getString(R.string.purchase_warehousing).equals(name)) {
            onMenuClickListener.onStockGoodsClick();
        } else if (getContentView().getContext().getResources().getString(R.string.store_delivery).equals(name)) {
            onMenuClickListener.onStoreDeliveryClick();
        } else if (getContentView().getContext().getResources().getString(R.string.inventory_dan).equals(name)) {
            onMenuClickListener.onInventoryOrderClick();
        } else if (getContentView().getContext().getResources().getString(R.string.update_pwd).equals(name)) {
            onMenuClickListener.onUpdatePasswordMenuClick();
        } else if (getContentView().getContext().getResources().getString(R.string.logout).equals(name)) {
            onMenuClickListener.onLogoutMenuClick();
        } else if (getContentView().getContext().getResources().getString(R.string.base_params_setting).equals(name)) {
            onMenuClickListener.onBaseParamsSettingClick();
        } else if (getContentView().getContext().getResources().getString(R.string.stock_order).equals(name)) {
            onMenuClickListener.onStockOrderClick();
        }
    }

    private void setPopupWindow() {
        setContentView(view);

        // Measuring with UNSPECIFIED lets the content report its natural size, which then becomes
        // the fixed window size; if it measures 300 by 480 px, the popup is 300 by 480 px.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        AppLog.debug(TAG, "getContentView().getMeasuredWidth() = " + getContentView().getMeasuredWidth());
        AppLog.debug(TAG, "getContentView().getMeasuredHeight() = " + getContentView().getMeasuredHeight());

        setWidth(getContentView().getMeasuredWidth());
        setHeight(getContentView().getMeasuredHeight());
        // A fully transparent drawable, so only the layout's own root background is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initViews(Context context) {
        // Inflated with no parent, so the root's layout params are not applied; the size comes
        // from measuring in setPopupWindow instead.
        view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);
        recyclerView = view.findViewById(R.id.menuList);
        root = view.findViewById(R.id.root);
    }

    /**
     * Values 1, 2 and 3 select bg_menu_left, bg_menu and bg_menu_right; any other value leaves the
     * current background as it is.
     */
    public void setBackground(int position) {
        switch (position) {
            case 1:
                root.setBackgroundResource(R.drawable.bg_menu_left);
                break;
            case 2:
                root.setBackgroundResource(R.drawable.bg_menu);
                break;
            case 3:
                root.setBackgroundResource(R.drawable.bg_menu_right);
                break;
            default:
                break;
        }
    }


}
