/*
 * Offers two ways to add a delivery order, hand input or import from a request for goods, plus a
 * cancel button. The superclass builds the dialog from its style and layout. The three text views
 * are then looked up, and each is registered with DoubleClickHelper using a MyClick that remembers
 * its view. On a click, MyClick matches the view id and calls the one OnDeliveryOrderAddListener
 * method for that choice.
 */
package com.ixletia.warehouse.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.utils.DoubleClickHelper;

/**
 *
 * <pre>
 *     desc   : 选择添加配送单方式的dialog
 * </pre>
 */
public class DeliveryOrderAddDialog extends InquireWarningDialog {

    private static final String TAG = "DeliveryOrderAddDialog";
    private TextView tvHandInput;
    private TextView tvCancel;
    private TextView tvImportFromAskGoods;

    private final OnDeliveryOrderAddListener mOnDeliveryOrderAddListener;

    public DeliveryOrderAddDialog(Context context,
                                  OnDeliveryOrderAddListener onDeliveryOrderAddListener) {
        super(context, R.style.WidthMustDialog, R.layout.dialog_delivery_order_add, 2);
        mOnDeliveryOrderAddListener = onDeliveryOrderAddListener;

        // Views are found before listeners are set, because setListeners passes these fields to
        // DoubleClickHelper and they would still be null otherwise.
        initViews();
        setListeners();
    }

    private void setListeners(){
        DoubleClickHelper.click(tvHandInput, new MyClick(tvHandInput));
        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
        DoubleClickHelper.click(tvImportFromAskGoods, new MyClick(tvImportFromAskGoods));
    }

    private void initViews(){
        tvHandInput = findViewById(R.id.tvHandInput);
        tvCancel = findViewById(R.id.tvCancel);
        tvImportFromAskGoods = findViewById(R.id.tvImportFromAskGoods);
    }

    private class MyClick implements Runnable {

        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Without a listener, clicks are ignored. This class never calls dismiss, so the
            // listener's callbacks decide when the dialog closes.
            if (mOnDeliveryOrderAddListener == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.tvCancel:
                    mOnDeliveryOrderAddListener.onCancel();
                    break;
                case R.id.tvHandInput:
                    mOnDeliveryOrderAddListener.onHandInput();
                    break;
                case R.id.tvImportFromAskGoods:
                    mOnDeliveryOrderAddListener.onImportFromAskGoods();
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnDeliveryOrderAddListener {
        void onCancel();
        /**
         * 手动输入
         */
        void onHandInput();
        /**
         * 从要货导入
         */
        void onImportFromAskGoods();
    }
}
