/*
 * Keeps SDK data in one private SharedPreferences file reached through the application context, so
 * any Context gets the same file. Strings are read with "" as the default. Objects are written
 * with Java serialization as NO_WRAP Base64 text and read back the same way, giving null when
 * absent or unreadable. Writes use apply, so later reads see them at once while the disk write
 * happens in the background.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SDK 的 SharedPreferences 读写（一个文件 ml_sdk_sp）。
 * 对象按 Java 序列化后以 Base64 字符串保存。
 */
public class SPUtils {

    private static final String SP_NAME = "ml_sdk_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，不存在时返回 ""
     */
    public static String getSharedStringData(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * 保存可序列化对象（Base64 编码的 Java 序列化数据），value 为 null 时删除
     */
    public static void setSharedObjectData(Context context, String key, Object value) {
        if (value == null) {
            getSp(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The value and everything it references must be Serializable; otherwise writeObject
            // throws, the error is only printed, and any earlier value under the key stays in
            // place.
            oos.writeObject(value);
            oos.close();
            getSp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 setSharedObjectData 保存的对象，不存在或无法读取时返回 null
     */
    public static Object getSharedObjectData(Context context, String key) {
        String data = getSp(context).getString(key, "");
        if (data.isEmpty()) {
            return null;
        }
        try {
            // Decoding uses the same NO_WRAP flag as the write. Malformed Base64 or a class whose
            // serialized form no longer matches ends in the catch and returns null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
