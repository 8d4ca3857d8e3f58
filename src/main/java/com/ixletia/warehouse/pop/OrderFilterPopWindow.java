/*
 * Full-width popup for entering order search filters: a date range, three status check boxes,
 * number and dealer text fields, and a store field. Tapping the search text hands all current
 * values to OnFilterClickListener and then closes the popup, while the close icon closes it
 * without reporting anything. Date fields open a picker through DateUtils, and the store field
 * asks the listener for department selection. When stored settings say the user does not have
 * multiple stores, the store field is filled from the saved store and stops responding to taps.
 */
package com.ixletia.warehouse.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.data.bean.StockShopInfo;
import com.ixletia.warehouse.data.database.SpDataManager;
import com.ixletia.warehouse.utils.DateUtils;
import com.google.gson.Gson;

public class OrderFilterPopWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "OrderFilterPopWindow";
    private final OnFilterClickListener onFilterClickListener;
    private View view;
    private TextView left_title, title, right_title;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvStoreNameValue;
    private CheckBox cbUnreviewed;
    private CheckBox cbAudited;
    private CheckBox cbChecked;
    private EditText etNo;
    private EditText etDealer;

    /**
     * The listener is assigned after the views are built; that is enough, since no click can
     * arrive during the constructor. A null listener is allowed and checked in onClick.
     */
    public OrderFilterPopWindow(Context context, OnFilterClickListener onClickListener) {
        super(context);
        initViews(context);
        setPopupWindow();
        this.onFilterClickListener = onClickListener;
    }

    public interface OnFilterClickListener {
        /**
         * 调用选择部门弹窗
         */
        void onDepartClick();

        /**
         * 查询，传出筛选条件
         */
        void onSearchClick(String startDate, String endDate, boolean unreviewed, boolean audited,
                           boolean checked, String no, String dealer);
    }

    private void initViews(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_purchase_order_seach, null);

        view.findViewById(R.id.ivClose).setOnClickListener(this);
        view.findViewById(R.id.tvSearch).setOnClickListener(this);
        tvStartDate = view.findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(this);
        tvEndDate = view.findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(this);
        tvStoreNameValue = view.findViewById(R.id.tvStoreNameValue);
        tvStoreNameValue.setOnClickListener(this);


        cbUnreviewed = view.findViewById(R.id.cbUnreviewed);
        cbAudited = view.findViewById(R.id.cbAudited);
        cbChecked = view.findViewById(R.id.cbChecked);

        etNo = view.findViewById(R.id.etNo);
        etDealer = view.findViewById(R.id.etDealer);
        //默认显示当前选择的门店
        if (!SpDataManager.getInstance().getIsMultipleStores()) {
            String currentStoreInfo = SpDataManager.getInstance().getStockShopCode();
            StockShopInfo stockShopInfo = null;
            Gson gson = new Gson();
            stockShopInfo = gson.fromJson(currentStoreInfo, StockShopInfo.class);
            tvStoreNameValue.setText(stockShopInfo.getPrbmmc());
            // Removing the compound drawables and the click listener makes the field neither look
            // nor act selectable, so the tvStoreNameValue branch in onClick is never reached.
            tvStoreNameValue.setCompoundDrawables(null, null, null, null);
            tvStoreNameValue.setOnClickListener(null);
        }
    }

    private void setPopupWindow() {
        setContentView(view);

        // Unlike BottomMenuPopWindow, this window is not measured: it spans the parent's width and
        // wraps its content's height.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvSearch:
                if (onFilterClickListener != null) {
                    // Dates are passed as the text shown in the fields, in whatever form DateUtils
                    // wrote them; untouched text fields give empty strings.
                    onFilterClickListener.onSearchClick(tvStartDate.getText().toString(), tvEndDate.getText().toString(),
                            cbUnreviewed.isChecked(), cbAudited.isChecked(), cbChecked.isChecked(),
                            etNo.getText().toString(), etDealer.getText().toString());
                }
                // The popup closes after a search even when no listener is set.
                dismiss();
                break;
            case R.id.tvStartDate:
                DateUtils.showDate(tvStartDate);
                break;
            case R.id.tvEndDate:
                DateUtils.showDate(tvEndDate);
                break;
            // Only reachable in the multiple-stores case, because the single-store setup removes
            // this field's click listener.
            case R.id.tvStoreNameValue:
                if (onFilterClickListener != null) {
                    onFilterClickListener.onDepartClick();
                }
                break;
        }
    }

}
