package com.ixletia.warehouse.utils;

import android.util.Log;

/**
 *
 *@description 日志工具
 *
 * Every line goes through android.util.Log under the one tag "WarehouseLog", the tag that
 * LogcatHelper captures into the log file. The caller's tag is written in front of the message.
 */
public class AppLog {
    private static final String TAG = "WarehouseLog";

    /**
     * 调试日志
     *
     * @param tag 调用者标签
     * @param msg 日志内容
     */
    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    /**
     * 错误日志
     *
     * @param tag 调用者标签
     * @param msg 日志内容
     */
    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    /**
     * 记录异常信息及堆栈
     *
     * @param e 异常
     */
    public static void logExceptionMsg(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
