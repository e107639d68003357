/*
 * Finds resource ids by name through getIdentifier in the context's own package. Each public
 * method is a thin wrapper that fixes the type string.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id（资源都在宿主应用包内）
 */
public class ResourceUtil {

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so callers must treat 0 as not found. A
        // by-name lookup is slower than an R constant.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getMipapId(Context context, String name) {
        return get(context, name, "mipmap");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getAnim(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }
}
