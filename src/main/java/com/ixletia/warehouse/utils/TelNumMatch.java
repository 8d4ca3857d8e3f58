package com.ixletia.warehouse.utils;

import java.util.regex.Pattern;

/**
 *
 *@description 手机号校验
 *
 */
public class TelNumMatch {
    //11位手机号：1开头，第二位3-9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为有效的手机号
     *
     * @param number 手机号
     * @return true 有效，false 无效
     */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
