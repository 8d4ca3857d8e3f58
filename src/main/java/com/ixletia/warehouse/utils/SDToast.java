package com.ixletia.warehouse.utils;

import android.content.Context;
import android.widget.Toast;

/**
 *
 *@description 吐司提示
 *
 */
public class SDToast {
    private static Toast toast;

    /**
     * 显示短时吐司；新的提示替换正在显示的提示，同一提示由几个页面同时发出时只显示一次
     *
     * @param context 上下文（Activity、Fragment 的 Context 或 Application 均可）
     * @param msg     提示文字
     */
    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
