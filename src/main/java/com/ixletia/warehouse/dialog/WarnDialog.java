/*
 * A centered, non-cancelable warning dialog on the dialog_warn layout that shows a message and a
 * close button. show sets the message and, if given, the button text before showing. The close
 * button calls the listener's onClose, and this class never calls dismiss itself.
 */
package com.ixletia.warehouse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixletia.warehouse.R;
import com.ixletia.warehouse.utils.DoubleClickHelper;

/**
 * 描述：警告提示窗
 */
public class WarnDialog extends InquireWarningDialog {

    private final OnListener onListener;
    private TextView tvClose;
    private TextView tvTipContent;
    private TextView tvTipTitle;

    /**
     * @param context the context to use
     */
    public WarnDialog(@NonNull Context context, OnListener onListener) {
        super(context, R.style.DefaultDialog, R.layout.dialog_warn, 1);
        this.onListener = onListener;
        // The back key and outside touches cannot close it.
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        // A null listener skips all view lookups and the click setup.
        if (onListener == null) {
            return;
        }
        tvTipTitle = findViewById(R.id.tvTipTitle);
        tvTipContent = findViewById(R.id.tvTipContent);
        tvClose = findViewById(R.id.tvClose);
        tvClose.setMovementMethod(ScrollingMovementMethod.getInstance());
        DoubleClickHelper.click(tvClose, new MyClick(tvClose));
    }

    public void show(String content) {
        show(content, "");
    }

    public void show(String content, String btnText) {
        tvTipContent.setText(content);
        // Empty text keeps the current label. A label set once stays for later one-argument show
        // calls, which pass "".
        if (!TextUtils.isEmpty(btnText)) {
            tvClose.setText(btnText);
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
            if (onListener == null) {
                return;
            }

            int id = view.getId();
            // Only the tvClose id leads to onClose.
            if (id == R.id.tvClose) {
                onListener.onClose();
            }
        }
    }

    public interface OnListener {
        void onClose();
    }
}
