package com.ixletia.warehouse.utils;

import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 *
 *@description 金额、数量格式化工具
 *
 * removeAmtLastZero strips trailing zeros ("12.50" gives "12.5", "3.000" gives "3"); with a
 * scale the value is first rounded half up to that many decimals (2 for money, 4 for prices and
 * quantities). A null or empty text gives "", text that is no number is returned as it is.
 */
public class MoneyUtils {
    //金额符号
    private static final String MONEY_SIGN = "￥";
    //不指定小数位时 double 的保留位数
    private static final int DOUBLE_SCALE = 8;

    /**
     * 去掉金额末尾的0
     *
     * @param amt 金额文字
     * @return 去掉末尾0的金额，null 或 "" 返回 ""
     */
    public static String removeAmtLastZero(String amt) {
        BigDecimal value = toBigDecimal(amt);
        if (value == null) {
            return amt == null ? "" : amt;
        }
        return removeAmtLastZero(value);
    }

    /**
     * 按小数位四舍五入后去掉末尾的0
     *
     * @param amt   金额文字
     * @param scale 保留小数位数
     * @return 去掉末尾0的金额，null 或 "" 返回 ""
     */
    public static String removeAmtLastZero(String amt, int scale) {
        BigDecimal value = toBigDecimal(amt);
        if (value == null) {
            return amt == null ? "" : amt;
        }
        return removeAmtLastZero(value, scale);
    }

    /**
     * 去掉金额末尾的0。The value is rounded to 8 decimals first, so the noise of double
     * arithmetic (5.3 - 2.1 = 3.1999999999999997) does not show.
     *
     * @param amt 金额
     * @return 去掉末尾0的金额
     */
    public static String removeAmtLastZero(double amt) {
        return removeAmtLastZero(amt, DOUBLE_SCALE);
    }

    /**
     * 按小数位四舍五入后去掉末尾的0
     *
     * @param amt   金额
     * @param scale 保留小数位数
     * @return 去掉末尾0的金额
     */
    public static String removeAmtLastZero(double amt, int scale) {
        //除以0等得到的非数字显示为0
        if (Double.isNaN(amt) || Double.isInfinite(amt)) {
            return "0";
        }
        return removeAmtLastZero(BigDecimal.valueOf(amt), scale);
    }

    /**
     * 去掉金额末尾的0
     *
     * @param amt 金额，null 返回 ""
     * @return 去掉末尾0的金额
     */
    public static String removeAmtLastZero(Double amt) {
        return amt == null ? "" : removeAmtLastZero(amt.doubleValue());
    }

    /**
     * 按小数位四舍五入后去掉末尾的0
     *
     * @param amt   金额，null 返回 ""
     * @param scale 保留小数位数
     * @return 去掉末尾0的金额
     */
    public static String removeAmtLastZero(Double amt, int scale) {
        return amt == null ? "" : removeAmtLastZero(amt.doubleValue(), scale);
    }

    /**
     * 去掉金额末尾的0
     *
     * @param amt 金额，null 返回 ""
     * @return 去掉末尾0的金额
     */
    public static String removeAmtLastZero(BigDecimal amt) {
        return amt == null ? "" : amt.stripTrailingZeros().toPlainString();
    }

    /**
     * 按小数位四舍五入后去掉末尾的0
     *
     * @param amt   金额，null 返回 ""
     * @param scale 保留小数位数
     * @return 去掉末尾0的金额
     */
    public static String removeAmtLastZero(BigDecimal amt, int scale) {
        return amt == null ? "" : removeAmtLastZero(amt.setScale(scale, RoundingMode.HALF_UP));
    }

    /**
     * 获取输入框中的价格或数量，空或非数字时为0
     *
     * @param textView 输入框或文本框
     * @return 数值
     */
    public static double getPriceAndNum(TextView textView) {
        Double value = parseText(textView);
        return value == null ? 0 : value;
    }

    /**
     * 获取输入框中的数值，空或非数字时为 null，以区分未填写和0
     *
     * @param editText 输入框
     * @return 数值或 null
     */
    public static Double getEditText(EditText editText) {
        return parseText(editText);
    }

    private static Double parseText(TextView textView) {
        BigDecimal value = toBigDecimal(textView.getText().toString());
        return value == null ? null : value.doubleValue();
    }

    /**
     * 金额显示形式：￥ 加保留两位小数、去掉末尾0的金额，空或非数字时为 ￥0
     *
     * @param amt 金额文字
     * @return 显示用金额
     */
    public static String getChineseMoney(String amt) {
        BigDecimal value = toBigDecimal(amt);
        return MONEY_SIGN + (value == null ? "0" : removeAmtLastZero(value, 2));
    }

    private static BigDecimal toBigDecimal(String amt) {
        if (amt == null || amt.trim().length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(amt.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
