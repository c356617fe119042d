/*
 * Keeps a single snackbar at a time in static fields and fills it with a caller's own view. create
 * dismisses any earlier snackbar, then makes a new one with empty text and clears its padding. The
 * returned instance chains setDuration, setStyle and addCallBack onto that shared snackbar, and
 * build inserts the view and shows it. The static checks and dismiss read the same field, so each
 * create replaces what they see.
 */
package com.lantalio.imsdk.push;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class QSnackbarUtils {
    private static QSnackbar qSnackbar;
    private static QSnackbar.SnackbarLayout viewSnackbar;
    private static QSnackbarUtils QSnackbarUtils;
    private static View mView;

    /**
     * 创建QSnackbar
     *
     * @param view          显示 Snackbar 的底部
     * @param contentView   要显示的 View
     */
    public static QSnackbarUtils create(View view, View contentView) {
        mView = contentView;
        if (qSnackbar != null) {
            if (qSnackbar.isShownOrQueued()) {
                qSnackbar.dismiss();
            }
            qSnackbar = null;
        }
        if (QSnackbarUtils != null) QSnackbarUtils = null;
        QSnackbarUtils = new QSnackbarUtils();
        // Empty text and a -1 duration, because the visible content comes from the custom view
        // added in build.
        qSnackbar = QSnackbar.make(view, "", -1);
        viewSnackbar = (QSnackbar.SnackbarLayout) qSnackbar.getView();
        viewSnackbar.setPadding(0, 0, 0, 0);
        return QSnackbarUtils;
    }

    public static QSnackbar getqSnackbar() {
        return qSnackbar;
    }

    /**
     * 设置显示时间
     */
    public QSnackbarUtils setDuration(int duration) {
        // Must follow create, since the shared snackbar is null until then.
        qSnackbar.setDuration(duration);
        return QSnackbarUtils;
    }


    public QSnackbarUtils setStyle(int type) {
        qSnackbar.setStyle(type);
        return QSnackbarUtils;
    }

    /**
     * 监听显示和隐藏
     */
    public QSnackbarUtils addCallBack(QSnackbar.Callback callback) {
        qSnackbar.setCallback(callback);
        return QSnackbarUtils;
    }

    public void build() {
        showSnackbar();
    }


    private void showSnackbar() {
        // With a null content view, nothing is added and nothing is shown.
        if (mView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL;
            // Index 1 inserts the view after the layout's first child, so the layout must already
            // hold at least one child.
            viewSnackbar.addView(mView, 1, params);
            Drawable draw = mView.getBackground();
            // setBackground needs API 16 or later, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewSnackbar.setBackground(draw);
            } else {
                viewSnackbar.setBackgroundDrawable(draw);
            }
            qSnackbar.show();
        }
    }

    /**
     * 是否在显示
     */
    public static boolean isShown() {
        if (qSnackbar != null) return qSnackbar.isShown();
        return false;
    }

    /**
     * 是否在显示或要显示
     */
    public static boolean isShownOrQueued() {
        if (qSnackbar != null) return qSnackbar.isShownOrQueued();
        return false;
    }

    /**
     * 消失
     */
    public static void dismiss() {
        // Only a shown snackbar is dismissed and cleared here, so a queued one stays referenced.
        if (qSnackbar != null && qSnackbar.isShown()) {
            qSnackbar.dismiss();
            qSnackbar = null;
        }
    }

}
