/*
 * Creates the engine's preload folder inside the app's private files directory when the object is
 * built, and keeps its absolute path with a trailing slash.
 */
package com.garlavik;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * 游戏更新组件：提供引擎存放预加载游戏文件的目录。
 */
public class GameUpdateComponent {

    /**
     * 预加载目录（以 / 结尾），在构造时同步准备好，供引擎 config.preloadPath 使用。
     */
    String preloadPath;

    public GameUpdateComponent(Context context, Activity activity) {
        File dir = new File(context.getFilesDir(), "egret/preload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing slash lets a file name be appended directly.
        preloadPath = dir.getAbsolutePath() + "/";
    }
}
