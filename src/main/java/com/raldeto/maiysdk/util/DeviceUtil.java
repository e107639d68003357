/*
 * Static helpers that read device and host-app facts from Build and the PackageManager, and pass
 * game-id and MAC lookups on to Util and DataUtil. getCacheBitmapFromView renders a laid-out view
 * into a bitmap, which saveImageToGallery can then write into the system image store.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.raldeto.maiysdk.net.DataUtil;

public class DeviceUtil {

    /** 手机品牌 */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /** 手机型号 */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** 系统版本号，如 "14" */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 宿主应用的版本名 */
    public static String getVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details. A null versionName is mapped to "", and
            // any lookup failure also yields "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** 游戏 id（清单中的 MAIY_GAME_ID） */
    public static String getGameId(Context context) {
        return Util.getGameId(context);
    }

    public static String getMacAddres() {
        return DataUtil.getMacAddres();
    }

    /**
     * 把视图画成图片；视图还没有尺寸时返回 null
     */
    public static Bitmap getCacheBitmapFromView(Context context, View view) {
        // A view that has not been laid out reports a width or height of 0, and
        // Bitmap.createBitmap throws on a zero size, so null is returned first.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps transparency at 4 bytes per pixel, so a 300x200 view needs 240,000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存图片到系统相册；bitmap 为 null 时什么也不做
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            // The title carries the current time in milliseconds, so repeated saves get distinct
            // names. Any exception is printed and swallowed, so the caller gets no signal that the
            // save failed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "ml_account_" + System.currentTimeMillis(), "账号密码");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
