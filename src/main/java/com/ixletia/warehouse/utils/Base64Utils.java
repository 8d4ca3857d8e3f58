/*
 * Converts strings to and from Base64 text with android.util.Base64 in DEFAULT mode; toBase64 also
 * strips newlines from both its input and its output.
 */
package com.ixletia.warehouse.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/*
 * Base64工具类
 */
public class Base64Utils {

    /**
     * 字符串的Base64编码
     */
    public static String encodeToString(String source) {
        try {
            // DEFAULT mode wraps long output with line breaks and ends with a newline. The catch
            // returns an empty string.
            return Base64.encodeToString(source.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            AppLog.logExceptionMsg(e);
            return "";
        }
    }

    /**
     * 字符串的Base64解码
     */
    public static String decodeToString(String encodedText) {
        try {
            // The decoded bytes become a String in the platform default charset, not the UTF-8
            // named on the input side.
            return new String(Base64.decode(encodedText.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            AppLog.logExceptionMsg(e);
            return "";
        }
    }

    /**
     * 去掉换行后Base64编码，结果中也不含换行
     */
    public static String toBase64(String source) {
        // Newlines are removed before and after encoding, so "a\nb" is encoded as "ab" and gives
        // the single line "YWI=".
        return Base64.encodeToString(source.replaceAll("\n", "").getBytes(), Base64.DEFAULT).replace("\n", "");
    }
}
