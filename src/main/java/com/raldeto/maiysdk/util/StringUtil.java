/*
 * Provides a null-or-empty string test and a clipboard copy that confirms with a toast.
 */
package com.raldeto.maiysdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyContent(Context context, String content) {
        // If the clipboard service is unavailable, nothing is copied and no toast shows.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // A null content is stored as "" under the label "content". The toast then confirms in
        // every case that reaches it.
        clipboard.setPrimaryClip(ClipData.newPlainText("content", content == null ? "" : content));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
