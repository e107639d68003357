/*
 * Small string helpers: a null-or-empty check, and an amount formatter that rounds half up to one
 * decimal place and drops trailing zeros.
 */
package com.raldeto.maiysdk.net;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 金额保留至多一位小数，如 "100.00" -> "100"，"99.55" -> "99.6"；非数字时抛出 NumberFormatException
     */
    public static String getSingleDouble(String number) {
        return new BigDecimal(number.trim()).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
