/*
 * Reads the account data and settings that the SDK saved through SPUtils, and gathers device
 * details: ANDROID_ID, the WLAN MAC, the local IP and the user agent. A user counts as logged in
 * when a token is saved and not empty. getGeneral parses the stored configuration JSON and keeps
 * the last result in static fields, reparsing only when the stored text changes. The device
 * lookups return an empty string instead of null when a value cannot be read.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.raldeto.maiysdk.bean.GeneralInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 本地保存的账号、设备与配置信息
 */
public class DataUtil {

    /** 盒子 App 的包名 */
    public static final String BOX_PACKAGE = "com.gznb.game";
    /** 盒子 App 的分支名（其账号文件名为 分支名 + ".txt"） */
    public static final String BOX_BRANCH = "gznb";

    /**
     * The JSON text that cachedGeneral was parsed from; both fields are read and written only
     * inside getGeneral's synchronized block.
     */
    private static String cachedGeneralJson;
    private static GeneralInfo cachedGeneral;

    public static boolean isLogin(Context context) {
        // Only the token decides; the username may still be empty, which is why MLLoginActivity
        // checks it separately before auto-login.
        return !TextUtils.isEmpty(getToken(context));
    }

    public static String getUserName(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_ssgo_login_username");
    }

    public static String getToken(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_ssgo_login_token");
    }

    public static String getAlias(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_string_alias");
    }

    public static String getAltUsername(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_string_altusername");
    }

    /** 本地保存的绑定手机号 */
    public static String getphone(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_phone");
    }

    /** 头像地址 */
    public static String getUserIcon(Context context) {
        return SPUtils.getSharedStringData(context, "sp_key_user_icon");
    }

    /**
     * 缓存的用户信息（SPUtils.setSharedObjectData 保存在 sp_key_member_info），没有时返回 null
     */
    public static MemberInfo getMemberInfo(Context context) {
        Object object = SPUtils.getSharedObjectData(context, "sp_key_member_info");
        return object instanceof MemberInfo ? (MemberInfo) object : null;
    }

    /**
     * 缓存的通用配置（sp_key_general 中的 JSON），没有时返回空的 GeneralInfo，不返回 null
     */
    public static GeneralInfo getGeneral(Context context) {
        String json = SPUtils.getSharedStringData(context, "sp_key_general");
        synchronized (DataUtil.class) {
            // The stored text is read outside the lock. The cached object is reused only when it
            // came from exactly the same string, so a newly saved configuration is parsed on the
            // next call.
            if (cachedGeneral != null && json.equals(cachedGeneralJson)) {
                return cachedGeneral;
            }
            GeneralInfo info = null;
            // An empty string, JSON that Gson cannot parse, or JSON that parses to null all fall
            // back to a new GeneralInfo, and that fallback is cached as well.
            if (!json.isEmpty()) {
                try {
                    info = new Gson().fromJson(json, GeneralInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (info == null) {
                info = new GeneralInfo();
            }
            cachedGeneralJson = json;
            cachedGeneral = info;
            return info;
        }
    }

    /** 代理标识：0 黄色主题，其它蓝色主题 */
    public static int getAgentFlag(Context context) {
        return getGeneral(context).getAgentFlag();
    }

    /** 盒子 App 的包名；未安装盒子 App 时为空，快捷登录随之关闭 */
    public static String getPackName(Context context) {
        return Util.isAppInstalled(context, BOX_PACKAGE) ? BOX_PACKAGE : "";
    }

    /** 盒子 App 的分支名 */
    public static String getBoxBranch(Context context) {
        return BOX_BRANCH;
    }

    /**
     * 读取文件文本，文件不存在或读取失败时返回 ""
     */
    public static String readFileData(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length. The loop keeps reading because one
                // read may return fewer bytes, stops early if the stream ends, and only the bytes
                // read are decoded.
                byte[] buffer = new byte[(int) file.length()];
                int read = 0;
                while (read < buffer.length) {
                    int n = in.read(buffer, read, buffer.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(buffer, 0, read, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        return Util.isWeixinAvilible(context);
    }

    /** 设备标识（取 ANDROID_ID） */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null here, which is turned into an empty string.
        return id == null ? "" : id;
    }

    /** WLAN 网卡 MAC 地址，取不到时返回 "" */
    public static String getMacAddres() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is considered; the first match ends the search
                // and gives "" when it has no hardware address.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, including negative bytes; bytes
                    // 0x0A and 0xFF give "0A:FF".
                    sb.append(String.format(Locale.US, "%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 本机 IP：优先 WLAN，其次任一非回环 IPv4 地址，取不到时返回 "" */
    public static String getIPAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                // WifiInfo packs the IPv4 address with the first octet in the lowest byte, so
                // 0x0100A8C0 prints as 192.168.0.1. A value of 0 means there is no WLAN address
                // and falls through to the interface scan.
                if (info != null && info.getIpAddress() != 0) {
                    int ip = info.getIpAddress();
                    return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The fallback returns the first non-loopback IPv4 address, in the order the
            // interfaces are listed.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIp(Context context) {
        return getIPAddress(context);
    }

    public static String getUserAgent(Context context) {
        String ua = null;
        try {
            // If WebView's default user agent cannot be read or is empty, the JVM property
            // http.agent is used, and "" when that is unset too.
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        return ua == null ? "" : ua;
    }
}
