package com.lantalio.imsdk.core.common;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows images in the chat's Fresco views; Fresco keeps what it fetched in its memory and disk
 * caches.
 */
public class FacebookImageUtil {

    /**
     * An empty address clears the view.
     */
    public static void loadWithCache(String url, SimpleDraweeView view) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }
}
