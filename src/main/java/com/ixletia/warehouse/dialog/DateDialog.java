/*
 * Asks the user to pick a date, starting with today's date formatted by DateUtils. The confirm,
 * cancel and date views are wired through DoubleClickHelper to MyClick, which routes each click by
 * view id to OnDateListener. The date text view is also exposed, so callers can write the chosen
 * date into it and read it back.
 */
package com.ixletia.warehouse.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.utils.DateUtils;
import com.ixletia.warehouse.utils.DoubleClickHelper;

import java.util.Date;

/**
 *
 * <pre>
 *     desc   : 请选择日期的dialog
 * </pre>
 */
public class DateDialog extends InquireWarningDialog {

    private static final String TAG = "DateDialog";
    private TextView tvSure;
    private TextView tvCancel;
    private TextView tvDateValue;

    private final OnDateListener mOnDateListener;

    public DateDialog(Context context,
                      OnDateListener onDateListener) {
        super(context, R.style.DefaultDialog, R.layout.dialog_date, 1);
        mOnDateListener = onDateListener;

        // initViews must run before setListeners, which registers clicks on the fields it fills;
        // setting the initial text last also needs tvDateValue to exist.
        initViews();
        setListeners();
        tvDateValue.setText(DateUtils.getDateFormat(new Date()));
    }

    private void setListeners(){
        DoubleClickHelper.click(tvSure, new MyClick(tvSure));
        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
        DoubleClickHelper.click(tvDateValue, new MyClick(tvDateValue));
    }

    private void initViews(){
        tvSure = findViewById(R.id.tvSure);
        tvCancel = findViewById(R.id.tvCancel);
        tvDateValue = findViewById(R.id.tvDateValue);
    }

    public TextView getTvDateValue() {
        return tvDateValue;
    }

    private class MyClick implements Runnable {

        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // With no listener, every click, cancel included, does nothing and the dialog stays
            // open.
            if (mOnDateListener == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.tvCancel:
                    mOnDateListener.onCancel();
                    break;
                case R.id.tvSure:
                    mOnDateListener.onSure();
                    break;
                case R.id.tvDateValue:
                    // The view itself is passed, so the listener can open a picker and set the
                    // chosen text; onSure can later read it through getTvDateValue.
                    mOnDateListener.onDateClick(tvDateValue);
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnDateListener {
        void onCancel();
        void onSure();
        /**
         * 选择日期点击回调
         */
        void onDateClick(TextView tvDateValue);
    }
}
