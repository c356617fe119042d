package com.lantalio.react.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading dialog of a React Native screen while its page loads: a spinner in the middle of a
 * full-screen layer of the given colour (#RRGGBB or #AARRGGBB).
 */
public class QProgressDialog extends Dialog {

    public QProgressDialog(Context context, int theme, String backgroundColor) {
        super(context, theme);
        FrameLayout layer = new FrameLayout(context);
        layer.setBackgroundColor(Color.parseColor(backgroundColor));
        ProgressBar progressBar = new ProgressBar(context);
        layer.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layer);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
