/*
 * A bottom-aligned dialog on the dialog_stock_goods_add layout that offers hand input, import and
 * cancel, each forwarded to an OnStockGoodsAddListener. One MyClick per entry stores its view, and
 * run dispatches on that view's id to the matching callback.
 */
package com.ixletia.warehouse.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.utils.DoubleClickHelper;

public class StockGoodsAddDialog extends InquireWarningDialog {

    private static final String TAG = "StockGoodsAddDialog";

    private TextView tvHandInput;
    private TextView tvCancel;
    private TextView tvImport;
    private final OnStockGoodsAddListener mOnStockGoodsAddListener;

    /**
     * @param context the context to use
     */
    public StockGoodsAddDialog(@NonNull Context context, OnStockGoodsAddListener listener) {
        // Shares its layout with InventoryAddDialog but also wires tvImport.
        super(context, R.style.WidthMustDialog, R.layout.dialog_stock_goods_add, 2);
        mOnStockGoodsAddListener = listener;
        initViews();
        setListeners();
    }

    /**
     * Relies on initViews having filled the fields first, which the constructor's call order
     * ensures.
     */
    private void setListeners() {
        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
        DoubleClickHelper.click(tvHandInput, new MyClick(tvHandInput));
        DoubleClickHelper.click(tvImport, new MyClick(tvImport));
    }

    private void initViews() {
        tvHandInput = findViewById(R.id.tvHandInput);
        tvCancel = findViewById(R.id.tvCancel);
        tvImport = findViewById(R.id.tvImport);
    }

    /**
     * Holds the view it was created for, so one class serves all three entries.
     */
    private class MyClick implements Runnable {
        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // With no listener, each tap does nothing.
            if (mOnStockGoodsAddListener == null) {
                return;
            }
            // Ids outside the three cases are ignored.
            switch (view.getId()) {
                case R.id.tvHandInput:
                    mOnStockGoodsAddListener.onHandInput();
                    break;
                case R.id.tvCancel:
                    mOnStockGoodsAddListener.onCancel();
                    break;
                case R.id.tvImport:
                    mOnStockGoodsAddListener.onImport();
                    break;
            }
        }
    }

    public interface OnStockGoodsAddListener {

        void onHandInput();

        void onCancel();

        void onImport();
    }
}
