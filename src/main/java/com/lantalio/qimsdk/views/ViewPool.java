package com.lantalio.qimsdk.views;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Views that message rows put back when they are rebound, handed out again to rows of the same
 * screen, so that scrolling does not build new ones each time.
 */
public class ViewPool {
    private static final Map<Class<?>, List<View>> pool = new HashMap<Class<?>, List<View>>();

    /**
     * A put-back view of that class made for this context, or else a new one made with its
     * (Context) constructor.
     */
    public static synchronized <T extends View> T getView(Class<T> clazz, Context context) {
        List<View> views = pool.get(clazz);
        if (views != null) {
            Iterator<View> iterator = views.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                if (view.getContext() == context && view.getParent() == null) {
                    iterator.remove();
                    return clazz.cast(view);
                }
            }
        }
        try {
            return clazz.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("no view " + clazz.getName() + "(Context)", e);
        }
    }

    /**
     * Takes back a view its row no longer shows; the row then removes it from its layout.
     */
    public static synchronized void recycleView(View view) {
        List<View> views = pool.get(view.getClass());
        if (views == null) {
            views = new ArrayList<View>();
            pool.put(view.getClass(), views);
        }
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /** Drops every kept view (a screen that made them is gone). */
    public static synchronized void clear() {
        pool.clear();
    }
}
