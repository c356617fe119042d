package com.lantalio.pay.inner.utils;

import android.net.Uri;

import com.lantalio.paylib.utils.PLIntentUtils;

import java.util.HashMap;

/**
 * A pay link's query parameters, read as the pay library reads them.
 */
public class IntentUtils {

    public static HashMap<String, String> splitParams2(Uri uri) {
        return PLIntentUtils.splitParams2(uri);
    }
}
