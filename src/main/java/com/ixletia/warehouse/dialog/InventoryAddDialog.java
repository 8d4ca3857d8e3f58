/*
 * A bottom-aligned dialog on the dialog_stock_goods_add layout that forwards taps on its
 * hand-input and cancel entries to an OnInventoryAddListener. Each entry gets its own MyClick,
 * which keeps the view it was built for and picks the callback by that view's id.
 */
package com.ixletia.warehouse.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.utils.DoubleClickHelper;

public class InventoryAddDialog extends InquireWarningDialog {

    private static final String TAG = "InventoryAddDialog";

    private TextView tvHandInput;
    private TextView tvCancel;
    private final OnInventoryAddListener mOnInventoryAddListener;

    /**
     * @param context the context to use
     */
    public InventoryAddDialog(@NonNull Context context, OnInventoryAddListener listener) {
        // Uses the same layout as StockGoodsAddDialog, but only tvHandInput and tvCancel are wired
        // here.
        super(context, R.style.WidthMustDialog, R.layout.dialog_stock_goods_add, 2);
        mOnInventoryAddListener = listener;
        initViews();
        setListeners();
    }

    /**
     * initViews must run first, because these calls use the fields it fills.
     */
    private void setListeners() {
        DoubleClickHelper.click(tvHandInput, new MyClick(tvHandInput));
        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
    }

    private void initViews() {
        tvHandInput = findViewById(R.id.tvHandInput);
        tvCancel = findViewById(R.id.tvCancel);
    }

    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // A null listener turns every tap into a no-op instead of a NullPointerException.
            if (mOnInventoryAddListener == null) {
                return;
            }
            // Ids that match neither branch are ignored.
            int id = view.getId();
            if (id == R.id.tvHandInput) {
                mOnInventoryAddListener.onHandInput();
            } else if (id == R.id.tvCancel) {
                mOnInventoryAddListener.onCancel();
            }
        }
    }

    public interface OnInventoryAddListener {

        void onHandInput();

        void onCancel();
    }
}
