/*
 * Starts activities in another app by explicit class name, with the package taken from
 * DataUtil.getPackName. The four public overloads differ only in the value types they accept. Each
 * packs its three key/value pairs into an alternating array and hands it to startBoxActivity.
 * startBoxActivity copies the pairs that have a key into extras, adds the tag and shows a toast
 * when the start fails. fileIsExists is a separate path check.
 */
package com.raldeto.maiysdk.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.raldeto.maiysdk.net.DataUtil;

import java.io.File;

/**
 * 打开盒子 App 的页面（按类名），以及文件工具
 */
public class FileUtil {

    /** 附加的来源标记（"welfare"/"vip"/"card"）使用的 extra 键 */
    public static final String EXTRA_TAG = "tag";

    public static void intentOtherAppWithBundle(Context context, String className, String key1, String value1,
                                                String key2, String value2, String key3, String value3, String tag) {
        // Even indices hold keys and odd indices hold their values. startBoxActivity reads the
        // array two at a time, so the pairing and the even length must hold.
        startBoxActivity(context, className, new Object[]{key1, value1, key2, value2, key3, value3}, tag);
    }

    public static void intOtherAppWithBundle(Context context, String className, String key1, String value1,
                                             String key2, int value2, String key3, String value3, String tag) {
        // The int is autoboxed to Integer, so startBoxActivity stores it as an int extra, not as a
        // string.
        startBoxActivity(context, className, new Object[]{key1, value1, key2, value2, key3, value3}, tag);
    }

    public static void intentAppWithBundleValueInt(Context context, String className, String key1, int value1,
                                                   String key2, int value2, String key3, int value3, String tag) {
        startBoxActivity(context, className, new Object[]{key1, value1, key2, value2, key3, value3}, tag);
    }

    public static void SubmitWithBundleValueIntS(Context context, String className, String key1, String value1,
                                                 String key2, String value2, String key3, boolean value3, String tag) {
        // The boolean is boxed to Boolean and is stored as a boolean extra.
        startBoxActivity(context, className, new Object[]{key1, value1, key2, value2, key3, value3}, tag);
    }

    /**
     * 按类名打开盒子 App 的页面，键为空的值不放入；盒子 App 未安装时提示
     */
    private static void startBoxActivity(Context context, String className, Object[] keyValues, String tag) {
        Intent intent = new Intent();
        // An explicit component needs both a package and a class. The package belongs to the other
        // app, so className must be a fully qualified class inside that app.
        intent.setComponent(new ComponentName(DataUtil.getPackName(context), className));
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            // A null or empty key skips its pair, so callers can pass null for the slots they
            // don't use.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else {
                // Anything that is not an Integer or a Boolean is cast to String. A null value
                // passes the cast and is stored as a null string extra.
                intent.putExtra(key, (String) value);
            }
        }
        if (!TextUtils.isEmpty(tag)) {
            intent.putExtra(EXTRA_TAG, tag);
        }
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, "请先安装盒子App", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean fileIsExists(String path) {
        try {
            // A null path makes the File constructor throw, which is caught and reported as false.
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }
}
