/*
 * Converts dp to pixels and reports screen size, all read from the DisplayMetrics of the given
 * context's Resources.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /** dp 转 px */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp 转 px（参数顺序相反的写法） */
    public static int dip2px(float dpValue, Context context) {
        return dip2px(context, dpValue);
    }

    /** 屏幕宽度（px） */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** 屏幕宽度（px） */
    public static int getWidth(Context context) {
        // Returns the same value as getScreenWidth.
        return metrics(context).widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
