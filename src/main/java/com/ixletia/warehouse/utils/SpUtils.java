package com.ixletia.warehouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 *@description SharedPreferences 存取工具
 *
 * Values are kept by their type: a Boolean as a boolean, anything else as its text. get reads
 * with the type of the default, so get(context, key, false) returns a Boolean and
 * get(context, key, "") a String.
 */
public class SpUtils {
    //SharedPreferences 文件名
    private static final String FILE_NAME = "warehouse";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，value 为 null 时删除该 key
     *
     * @param context 上下文
     * @param key     键
     * @param value   值（Boolean 或 String）
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 读取数据，返回值类型与默认值相同
     *
     * @param context      上下文
     * @param key          键
     * @param defaultValue 默认值（Boolean 或 String）
     * @return 保存的值，未保存时返回默认值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
