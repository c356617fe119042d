package com.lantalio.atom.share.qim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Fills the share intent for the app's own chat (QIM): the link with its title and text, and the
 * picture.
 */
public final class QIMUtil {

    private QIMUtil() {
    }

    public static void sendShare(Intent intent, String url, String title, String content, Bitmap bitmap) {
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content
                : TextUtils.isEmpty(content) ? url : content + "  " + url);
        intent.putExtra("shareUrl", url);
        if (bitmap != null) {
            intent.putExtra("shareBmp", bitmap);
        }
    }
}
