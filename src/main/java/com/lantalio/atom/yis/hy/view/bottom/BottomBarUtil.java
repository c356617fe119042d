/*
 * Styling helpers that apply a bottom-bar item's optional text colour and background colours. When
 * the relevant value is empty, the view keeps its existing look.
 */
package com.lantalio.atom.yis.hy.view.bottom;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.yis.hy.bean.BottomBarInfo;
import com.lantalio.atom.yis.hy.util.ColorUtil;
import com.lantalio.atom.yis.hy.util.DrawableUtil;
import com.lantalio.atom.yis.lib.log.YisLog;

class BottomBarUtil {

    static void setTextColor(TextView textView, BottomBarInfo.ItemInfo itemInfo) {
        if (TextUtils.isEmpty(itemInfo.getTextColor())) {
            return;
        }
        // If ColorUtil throws for the colour string, the error is logged and the text keeps its
        // current colour.
        try {
            textView.setTextColor(ColorUtil.getColor(itemInfo.getTextColor()));
        } catch (Exception e) {
            YisLog.e(e);
        }

    }
    static void setViewBack(View view, BottomBarInfo.ItemInfo itemInfo) {
        if (TextUtils.isEmpty(itemInfo.getBgColor())) {
            return;
        }
        // Only bgColor decides whether a background is built; the selected colour is passed
        // through as is, and may be empty.
        Drawable drawable = DrawableUtil.getDrawable(view.getContext(), itemInfo.getBgColor(), itemInfo.getBgSelectedColor());
        view.setBackground(drawable);
    }
}
