/*
 * Static globals read elsewhere in the SDK; cloudName is a public mutable field, so any code may
 * reassign it at run time.
 */
package com.raldeto.maiysdk.util;

import android.Manifest;

public class Constants {

    /** 云手机名称（请求头 cloud-name），不在云手机上为 "" */
    public static String cloudName = "";

    /** 盒子快速登录需要的权限（读取共用目录中的账号文件） */
    public static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
