package com.lantalio.hy.plugin.share;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Shares what a page asks to share, through the app's share channels.
 */
public interface IShare {
    void share(Context context, String shareType, String title, String content, String url, Bitmap bitmap);

    void share(Context context, String method, Bitmap bitmap, String message, IShareCallback callback);
}
