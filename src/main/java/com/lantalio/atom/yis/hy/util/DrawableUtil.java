/*
 * Builds StateListDrawables whose selected state reuses the pressed drawable, either from resource
 * ids or from color strings parsed by ColorUtil.
 */
package com.lantalio.atom.yis.hy.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.lantalio.atom.yis.lib.log.YisLog;

/**
 * 生成按状态切换的Drawable
 */
public class DrawableUtil {

    public static StateListDrawable getDrawable(Context context, int normal, int pressed) {
        return getDrawable(context.getResources().getDrawable(normal),
            context.getResources().getDrawable(pressed), context.getResources()
                .getDrawable(pressed));
    }

    public static StateListDrawable getDrawable(Context context, String normal, String pressed) {
        return getDrawable(getDrawable(normal), getDrawable(pressed), getDrawable(pressed));
    }

    public static StateListDrawable getDrawable(Drawable normal, Drawable pressed,
        Drawable selected) {
        StateListDrawable stateList = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so selected wins over pressed, and
        // the empty state set added last is the default.
        stateList.addState(new int[] { android.R.attr.state_selected }, selected);
        stateList.addState(new int[] { android.R.attr.state_pressed }, pressed);
        stateList.addState(new int[] {}, normal);
        return stateList;
    }

    public static Drawable getDrawable(String c) {
        try {
            // A color string that fails to parse is logged and gives null, so that state gets a
            // null drawable.
            return new ColorDrawable(ColorUtil.getColor(c));
        } catch (Exception e) {
            YisLog.e(e);
            return null;
        }
    }

}
