/*
 * Puts a link on the clipboard as plain text with the label "url". A null link becomes an empty
 * string, and nothing happens if there is no clipboard service.
 */
package com.valletia.mobile.index;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制链接到剪贴板
 */
public class CopyUrlHelper {

    private CopyUrlHelper() {
    }

    public static void copy(String url, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url == null ? "" : url));
        }
    }
}
