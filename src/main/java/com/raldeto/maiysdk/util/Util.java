/*
 * Reads SDK settings from the application's manifest meta-data through getMetaData, so an absent
 * key comes back as "". It answers package questions through the PackageManager: whether a package
 * is installed and its version code. setVipImageView combines the grade with DataUtil.getAgentFlag
 * to choose an icon, which it resolves by name through ResourceUtil.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.raldeto.maiysdk.net.DataUtil;

/**
 * 清单 meta-data 中的 SDK 设置与应用信息
 */
public class Util {

    /** 读取 application 下的 meta-data，没有时返回 ""（数字值也按字符串返回） */
    private static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required, otherwise info.metaData is null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Typed manifest values come back as Integer, Float or Boolean. String.valueOf
            // therefore turns a numeric value such as 1024 into "1024".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            // Errors are printed and fall through to the "" result.
            e.printStackTrace();
        }
        return "";
    }

    public static String getGameId(Context context) {
        return getMetaData(context, "MAIY_GAME_ID");
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "MAIY_APP_ID");
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "MAIY_CHANNEL");
    }

    /** 渠道（与 getChannel 相同） */
    public static String getTTChannel(Context context) {
        return getChannel(context);
    }

    /** 平台服务器地址，以 "/" 结尾 */
    public static String getServerUrl(Context context) {
        String url = getMetaData(context, "MAIY_SERVER_URL");
        // Adds a trailing slash when the value lacks one, so "api" becomes "api/". An absent key
        // gives "/".
        return url.endsWith("/") ? url : url + "/";
    }

    /** 支付页地址 */
    public static String getPayUrl(Context context) {
        return getMetaData(context, "MAIY_PAY_URL");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** 云手机厂商（"sqy"/"ysy"/"ytcw"）；不在云手机上运行时为 "" */
    public static String getAndroid(Context context) {
        return "";
    }

    public static boolean isWeixinAvilible(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names answer false without querying the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only the success of the lookup matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 应用的版本号，取不到时为 0 */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Any failure, including an unknown or null package name, yields 0.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 宿主应用版本号（请求头 update-version） */
    public static String getUpdateVersion(Context context) {
        // Version code 42 becomes "42", and a failed lookup gives "0".
        return String.valueOf(getVersionCode(context, context.getPackageName()));
    }

    /**
     * VIP 标识：等级为空或 0 时隐藏，否则显示（描述为 "VIP" + 等级）
     */
    public static void setVipImageView(Context context, String vipGrade, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Trimming makes " 0 " count as no VIP too.
        String grade = vipGrade == null ? "" : vipGrade.trim();
        if (grade.isEmpty() || "0".equals(grade)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // Agent flag 0 picks the yellow icon name and any other value picks the blue one. The id
        // is then resolved by name from the mipmap resources.
        String name = DataUtil.getAgentFlag(context) == 0 ? "ml_ic_mine_yellow" : "ml_ic_mine_blue";
        imageView.setImageResource(ResourceUtil.getMipapId(context, name));
        imageView.setContentDescription("VIP" + grade);
        imageView.setVisibility(View.VISIBLE);
    }
}
