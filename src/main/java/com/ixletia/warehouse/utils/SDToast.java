package com.ixletia.warehouse.utils;

import android.content.Context;
import android.widget.Toast;

/**
 *
 *@description 吐司提示
 *
 */
public class SDToast {

    /**
     * 显示短时吐司
     *
     * @param context 上下文（Activity、Fragment 的 Context 或 Application 均可）
     * @param msg     提示文字
     */
    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
