package com.ixletia.warehouse.utils;

/**
 *
 *@description 字符串工具
 *
 */
public class StringUtil {

    /**
     * 字符串是否为空
     *
     * @param value 字符串
     * @return true null 或 ""，false 有值
     */
    public static boolean isNull(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * 字符串是否非空
     *
     * @param value 字符串
     * @return true 有值，false null 或 ""
     */
    public static boolean isNotNull(String value) {
        return !isNull(value);
    }

    /**
     * 字符串是否有值，同 isNotNull
     *
     * @param value 字符串
     * @return true 有值，false null 或 ""
     */
    public static boolean hasValue(String value) {
        return !isNull(value);
    }

    /**
     * null 返回 ""，其余原样返回
     *
     * @param value 字符串
     * @return 非 null 的字符串
     */
    public static String returnNotNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * 为空或为文字 "null" 时返回 "0"，其余原样返回
     *
     * @param value 字符串
     * @return 字符串或 "0"
     */
    public static String returnStringOrZero(String value) {
        return isNull(value) || "null".equals(value) ? "0" : value;
    }
}
