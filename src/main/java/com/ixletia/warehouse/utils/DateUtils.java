package com.ixletia.warehouse.utils;

import android.app.DatePickerDialog;
import android.widget.TextView;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 *@description 日期工具
 *
 * The gateway replies dates as text, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" (a "T" in place of
 * the blank and a fraction of seconds are read too). Screens and SQL use YYYYMMDD.
 */
public class DateUtils {
    private static final String TAG = "DateUtils";

    //年-月-日，界面及sql中的日期
    public static final String YYYYMMDD = "yyyy-MM-dd";
    //年-月-日 时:分:秒
    public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    //年月日，用于生成单据编号
    public static final String YYYYMMDD_NOT_LINE = "yyyyMMdd";

    /**
     * 日期选择后的回调，此时日期已写入 TextView
     */
    public interface OnDateListener {
        void onSelected();
    }

    /**
     * 服务端日期文字转为指定格式
     *
     * @param serverDate 服务端日期文字
     * @param pattern    格式
     * @return 格式化后的日期；null 或 "" 返回 ""，无法解析时原样返回
     */
    public static String utcToString(String serverDate, String pattern) {
        if (serverDate == null || serverDate.trim().length() == 0) {
            return "";
        }
        Date date = utcToDate(serverDate);
        return date == null ? serverDate : getDateFormat(date, pattern);
    }

    /**
     * 服务端日期文字转为 Date
     *
     * @param serverDate 服务端日期文字
     * @return 日期，无法解析时为 null
     */
    public static Date utcToDate(String serverDate) {
        if (serverDate == null || serverDate.trim().length() == 0) {
            return null;
        }
        String text = serverDate.trim().replace('T', ' ');
        Date date = stringToDate(text, YYYYMMDDHHMMSS);
        return date != null ? date : stringToDate(text, YYYYMMDD);
    }

    /**
     * 字符串转日期，只解析开头符合格式的部分
     *
     * @param text    日期文字
     * @param pattern 格式
     * @return 日期，无法解析时为 null
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日期转为 YYYYMMDD 格式
     *
     * @param date 日期
     * @return 日期文字
     */
    public static String getDateFormat(Date date) {
        return getDateFormat(date, YYYYMMDD);
    }

    /**
     * 日期转为指定格式
     *
     * @param date    日期
     * @param pattern 格式
     * @return 日期文字
     */
    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 当前时间，YYYYMMDDHHMMSS 格式
     *
     * @return 当前时间文字
     */
    public static String getCurrentDateFormat() {
        return getDateFormat(new Date(), YYYYMMDDHHMMSS);
    }

    /**
     * 今天之后（负数为之前）若干天的日期
     *
     * @param day 天数
     * @return 日期
     */
    public static Date getDateAfter(int day) {
        return getDateAfter(day, new Date());
    }

    /**
     * 指定日期之后（负数为之前）若干天的日期
     *
     * @param day  天数
     * @param date 起始日期
     * @return 日期
     */
    public static Date getDateAfter(int day, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * 比较两个日期
     *
     * @return 小于0 date1在前，0 相同，大于0 date1在后
     */
    public static int compare(Date date1, Date date2) {
        return date1.compareTo(date2);
    }

    /**
     * 是否为 YYYYMMDD 格式的有效日期
     *
     * @param text 日期文字
     * @return true 是
     */
    public static boolean isDate(String text) {
        if (text == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(YYYYMMDD, Locale.CHINA);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(text, position) != null && position.getIndex() == text.length();
    }

    /**
     * 选择日期，从今天开始，选中后写入 textView
     */
    public static void showDate(TextView textView) {
        showDatePicker(textView, false, null, null);
    }

    /**
     * 选择日期，选中后写入 textView
     *
     * @param isTextDate true 从 textView 中已有的日期开始
     */
    public static void showDate(TextView textView, boolean isTextDate) {
        showDatePicker(textView, isTextDate, null, null);
    }

    /**
     * 选择日期，从今天开始，选中后写入 textView 并回调
     */
    public static void showDate(TextView textView, OnDateListener listener) {
        showDatePicker(textView, false, null, listener);
    }

    /**
     * 选择日期，选中后写入 textView 并回调
     *
     * @param isTextDate true 从 textView 中已有的日期开始
     * @param listener   回调，可为 null
     */
    public static void showDate(TextView textView, boolean isTextDate, OnDateListener listener) {
        showDatePicker(textView, isTextDate, null, listener);
    }

    /**
     * 选择日期，选中后写入 textView
     *
     * @param isTextDate true 从 textView 中已有的日期开始
     * @param gravity    日期选择框的位置（android.view.Gravity，17 为居中）
     */
    public static void showDate(TextView textView, boolean isTextDate, int gravity) {
        showDatePicker(textView, isTextDate, gravity, null);
    }

    private static void showDatePicker(final TextView textView, boolean isTextDate, Integer gravity,
                                       final OnDateListener listener) {
        Calendar calendar = Calendar.getInstance();
        if (isTextDate) {
            Date date = stringToDate(textView.getText().toString(), YYYYMMDD);
            if (date != null) {
                calendar.setTime(date);
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(textView.getContext(),
                (view, year, month, dayOfMonth) -> {
                    Calendar selected = Calendar.getInstance();
                    selected.set(year, month, dayOfMonth);
                    textView.setText(getDateFormat(selected.getTime()));
                    AppLog.debug(TAG, "selected date = " + textView.getText());
                    if (listener != null) {
                        listener.onSelected();
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (gravity != null && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
        dialog.show();
    }
}
