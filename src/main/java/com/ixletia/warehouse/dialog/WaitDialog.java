/*
 * A centered, non-cancelable wait dialog on the dialog_wait layout; its constructor writes a dim
 * amount of 0 into the window attributes in place of the base class's 0.7.
 */
package com.ixletia.warehouse.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixletia.warehouse.R;

/**
 * 描述：等待提示窗
 */
public class WaitDialog extends InquireWarningDialog {
    /**
     * @param context the context to use
     */
    public WaitDialog(@NonNull Context context) {
        super(context, R.style.DefaultDialog, R.layout.dialog_wait, 1);
        setCancelable(false);
        getWindow().getAttributes().dimAmount = 0.0f;
    }
}
