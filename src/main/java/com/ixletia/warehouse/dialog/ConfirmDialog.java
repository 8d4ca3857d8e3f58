/*
 * Shows a modal prompt with a message and two buttons and passes their clicks to an OnListener.
 * The constructor builds the dialog from its layout through the superclass and turns off
 * cancelling by back press or outside touch. Both buttons are then wired through DoubleClickHelper
 * to a MyClick runnable that remembers its view. show sets the message and any given button labels
 * before displaying.
 */
package com.ixletia.warehouse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.utils.DoubleClickHelper;

/**
 *
 * <pre>
 *     desc   : 确认提示的dialog
 * </pre>
 */
public class ConfirmDialog extends InquireWarningDialog {

    private TextView tvTipTitle;
    private TextView tvTipContent;
    private TextView tvCancel;
    private TextView tvSure;

    private final OnListener onListener;

    public ConfirmDialog(Context context,
                         OnListener onListener) {
        super(context, R.style.DefaultDialog, R.layout.dialog_confirm, 1);
        this.onListener = onListener;
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        tvTipTitle= findViewById(R.id.tvTipTitle);
        tvTipContent = findViewById(R.id.tvTipContent);

        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);

        DoubleClickHelper.click(tvCancel, new MyClick(tvCancel));
        DoubleClickHelper.click(tvSure, new MyClick(tvSure));
    }

    public void show(String msg) {
        show(msg, "", "");
    }

    /**
     * A null or empty cancel or sure label keeps the text the button already shows. So show(msg)
     * reuses the layout's labels, or the ones from an earlier call, since this dialog keeps its
     * views between showings.
     */
    public void show(String msg, String cancel, String sure) {
        tvTipContent.setText(msg);
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
        }
        if (!TextUtils.isEmpty(sure)) {
            tvSure.setText(sure);
        }
        show();
    }

    private class MyClick implements Runnable {

        View view;

        public MyClick(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Clicks are routed by view id to the matching callback. Without a listener either
            // button only closes the dialog, which can't be cancelled otherwise.
            if (onListener == null) {
                dismiss();
                return;
            }
            // With a listener, this code does not dismiss the dialog; onCancel and onSure must
            // close it themselves.
            switch (view.getId()) {
                case R.id.tvCancel:
                    onListener.onCancel();
                    break;
                case R.id.tvSure:
                    onListener.onSure();
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnListener {
        void onCancel();
        void onSure();
    }
}
