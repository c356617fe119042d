package com.lantalio.patch.view.verify.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Images of the captcha.
 */
public class VerifyUtils {

    /** The image that the Base64 text (optionally a data: url) holds, or null. */
    public static Bitmap base642bitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        int comma = base64.startsWith("data:") ? base64.indexOf(',') : -1;
        try {
            byte[] bytes = Base64.decode(base64.substring(comma + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
