/*
 * A base dialog that sets its layout in the constructor. For position 1 or 2 it centers or
 * bottom-aligns the window, turns off cancel on outside touch and dims what lies behind at 0.7.
 * Any other position value leaves the window at the theme defaults.
 */
package com.ixletia.warehouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * 提示框
 */
public class InquireWarningDialog extends Dialog {

    private static final float DIM_AMOUNT = 0.7f;

    /**
     * @param context  the context to use
     * @param position 1 居中显示，2 底部显示
     */
    public InquireWarningDialog(@NonNull Context context, int themeResId, int layoutRes, int position) {
        super(context, themeResId);
        // Content is set during construction, so subclasses can call findViewById right after
        // super().
        super.setContentView(layoutRes);
        switch (position) {
            case 1:
                init(Gravity.CENTER);
                break;
            case 2:
                init(Gravity.BOTTOM);
            default:
                break;
        }
    }

    private void init(int gravity) {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = DIM_AMOUNT;
            window.setAttributes(attributes);
        }
    }
}
