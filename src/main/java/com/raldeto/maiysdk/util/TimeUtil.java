/*
 * Formats epoch milliseconds with a caller-chosen pattern, such as the two constants, in the
 * default time zone.
 */
package com.raldeto.maiysdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * 按格式输出毫秒时间
     */
    public static String formatData(String pattern, long millis) {
        // A new formatter is made per call, so no SimpleDateFormat is shared across threads. A bad
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
