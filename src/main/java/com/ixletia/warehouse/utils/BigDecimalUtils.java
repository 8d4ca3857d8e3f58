/*
 * Null-tolerant arithmetic on BigDecimal and Integer. A null operand counts as zero, and the
 * Integer add and subtract and the safe BigDecimal subtraction clamp negative results to zero.
 * Divide, multiply and format pass their operands through double and round to a fixed scale,
 * HALF_UP except in formatRoundDown.
 */
package com.ixletia.warehouse.utils;

import com.google.common.base.Optional;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * BigDecimal运算工具类
 */
public class BigDecimalUtils {
    private static final String TAG = "BigDecimalUtils";

    /**
     * BigDecimal相加
     */
    public static BigDecimal safeAdd(BigDecimal zero, BigDecimal... values) {
        // A null start counts as zero, as does each null element, and a null varargs array returns
        // the start unchanged; safeAdd(null, 1.5, null) gives 1.5.
        if (zero == null) {
            zero = BigDecimal.ZERO;
        }

        if (values == null) {
            return zero;
        }

        for (BigDecimal value : values) {
            if (value == null) {
                value = BigDecimal.ZERO;
            }
            zero = zero.add(value);
        }

        return zero;
    }

    /**
     * Integer相加
     */
    public static Integer safeAdd(Integer zero, Integer... values) {
        if (zero == null) {
            zero = 0;
        }

        if (values != null) {
            for (Integer value : values) {
                value = Optional.fromNullable(value).or(0);
                zero += value;
            }
        }
        // Negative sums become 0, so safeAdd(2, -5) returns 0, not -3; int addition wraps, so a
        // sum past Integer.MAX_VALUE turns negative and also returns 0.
        return zero > 0 ? zero : 0;
    }

    /**
     * BigDecimal相减
     */
    public static BigDecimal safeSubtract(BigDecimal zero, BigDecimal... values) {
        // Keeps the zero floor: safeSubtract(5, 8) returns 0, while subtract(5, 8) below returns
        // -3.
        return safeSubtract(true, zero, values);
    }

    /**
     * BigDecimal相减
     */
    public static BigDecimal subtract(BigDecimal zero, BigDecimal... values) {
        return safeSubtract(false, zero, values);
    }

    /**
     * BigDecimal相减
     */
    public static BigDecimal safeSubtract(Boolean remainZero, BigDecimal zero, BigDecimal... values) {
        if (zero == null) {
            zero = BigDecimal.ZERO;
        }

        if (values != null) {
            for (BigDecimal value : values) {
                if (value == null) {
                    value = BigDecimal.ZERO;
                }
                zero = zero.subtract(value);
            }
        }

        // compareTo == -1 means strictly below zero, and remainZero is unboxed here, so it must
        // not be null.
        return remainZero && zero.compareTo(BigDecimal.ZERO) == -1 ? BigDecimal.ZERO : zero;
    }

    /**
     * Integer相减
     */
    public static Integer safeSubtract(Integer zero, Integer... values) {
        if (zero == null) {
            zero = 0;
        }

        if (values != null) {
            for (Integer value : values) {
                value = Optional.fromNullable(value).or(0);
                zero -= value;
            }
        }
        // Same clamp as the Integer add: safeSubtract(3, 5) returns 0.
        return zero != null && zero > 0 ? zero : 0;
    }

    /**
     * BigDecimal相除(保留两位小数)
     */
    public static <T extends Number> BigDecimal safeDivide(T divisor, T dividend) {
        // The first argument is the numerator despite its name: safeDivide(1, 3) returns 0.33.
        return safeDivide(divisor, dividend, BigDecimal.ZERO);
    }

    /**
     * BigDecimal相除(保留两位小数)
     */
    public static <T extends Number> BigDecimal safeDivide(T divisor, T dividend, BigDecimal defaultResult) {
        if (divisor == null || dividend == null) {
            return defaultResult;
        }

        try {
            // BigDecimal.valueOf(double) goes through Double.toString, so 0.1 stays 0.1. Dividing
            // by zero throws ArithmeticException, which the catch turns into defaultResult, so
            // safeDivide(2, 0) returns ZERO.
            return BigDecimal.valueOf(divisor.doubleValue())
                    .divide(BigDecimal.valueOf(dividend.doubleValue()), 2, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            return defaultResult;
        }
    }

    /**
     * BigDecimal相乘(保留两位小数)
     */
    public static <T extends Number> BigDecimal safeMultiply(T multiplicand, T multiplicand2) {
        if (multiplicand == null || multiplicand2 == null) {
            return BigDecimal.ZERO;
        }

        // The exact product is rounded to two places: safeMultiply(2.5, 1.25) is 3.125 before
        // rounding and 3.13 after.
        return BigDecimal.valueOf(multiplicand.doubleValue())
                .multiply(BigDecimal.valueOf(multiplicand2.doubleValue()))
                .setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * BigDecimal四舍五入保留整数或固定小数位
     */
    public static <T extends Number> BigDecimal format(T number, int scale) {
        if (number == null) {
            return BigDecimal.ZERO;
        }
        // HALF_UP on the decimal form: format(2.345, 2) gives 2.35 and format(7.5, 0) gives 8.
        return BigDecimal.valueOf(number.doubleValue()).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * BigDecimal向下舍入保留整数或固定小数位
     */
    public static <T extends Number> BigDecimal formatRoundDown(T number, int scale) {
        if (number == null) {
            return BigDecimal.ZERO;
        }
        // ROUND_DOWN cuts toward zero: formatRoundDown(2.349, 2) gives 2.34 and
        // formatRoundDown(-1.57, 1) gives -1.5.
        return BigDecimal.valueOf(number.doubleValue()).setScale(scale, BigDecimal.ROUND_DOWN);
    }

    /**
     * 去掉BigDecimal类型末尾的0
     */
    public static BigDecimal removeAmtLastZero(BigDecimal bigDecimal) {
        // Values with no '.' in their string form are returned as they are.
        String amt = bigDecimal.toString();
        if (amt.indexOf('.') != -1) {
            String[] amtArr = amt.split("\\.");
            String amtDecimal = amtArr[1];
            // flag turns true at the first non-zero digit met from the right; from then on zeros
            // are kept because they sit inside the number. For 12.3400 the digits kept are 4 and
            // 3.
            boolean flag = false;
            List<String> data = new ArrayList<>();
            for (int i = amtDecimal.length() - 1; i > -1; i--) {
                String value = String.valueOf(amtDecimal.charAt(i));
                if (!value.equals("0")) {
                    flag = true;
                }
                if (value.equals("0")) {
                    if (flag) {
                        data.add(value);
                    }
                } else {
                    data.add(value);
                }
            }

            StringBuffer buffer = new StringBuffer();
            // The digits were collected right to left, so this loop reverses them back; for an
            // all-zero fraction such as 5.00 the buffer stays empty and "5." parses as 5.
            for (int i = data.size() - 1; i > -1; i--) {
                buffer.append(data.get(i));
            }

            amt = String.format("%s.%s", amtArr[0], buffer.toString());
        }
        return new BigDecimal(amt);
    }
}
