package com.lantalio.qav.uelog;

import android.app.Activity;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * What screens tell QAV about themselves: a page's name, and the key (and text) under which a
 * view's clicks are logged.
 */
public class QAVOpenApi {

    private static final Map<Activity, String> PAGE_NAMES = new WeakHashMap<>();
    private static final Map<View, String> CUSTOM_KEYS = new WeakHashMap<>();
    private static final Map<View, String> CUSTOM_TEXTS = new WeakHashMap<>();

    public static synchronized void setPageName(Activity activity, String pageName) {
        if (activity != null) {
            PAGE_NAMES.put(activity, pageName);
        }
    }

    public static synchronized String getPageName(Activity activity) {
        return PAGE_NAMES.get(activity);
    }

    public static synchronized void setCustomKey(View view, String key) {
        if (view != null) {
            CUSTOM_KEYS.put(view, key);
        }
    }

    public static synchronized String getCustomKey(View view) {
        return CUSTOM_KEYS.get(view);
    }

    /** The text a view's click records carry instead of what the view shows. */
    public static synchronized void setCustomText(View view, String text) {
        if (view != null) {
            CUSTOM_TEXTS.put(view, text);
        }
    }

    public static synchronized String getCustomText(View view) {
        return CUSTOM_TEXTS.get(view);
    }
}
