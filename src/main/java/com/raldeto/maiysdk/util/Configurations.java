/*
 * Resolves a "maiy" directory under the app's external files directory, falling back to the
 * internal files directory, and creates it on demand with all parent directories.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

import java.io.File;

/**
 * 与盒子 App 共用的目录
 */
public class Configurations {

    private static final String DIR_NAME = "maiy";

    /** 创建共用目录 */
    public static void initDirectoryPath(Context context) {
        File dir = new File(getExternalROOTPath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** 共用目录路径，以 "/" 结尾 */
    public static String getExternalROOTPath(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so the internal
        // files directory is used instead.
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, DIR_NAME).getAbsolutePath() + File.separator;
    }
}
