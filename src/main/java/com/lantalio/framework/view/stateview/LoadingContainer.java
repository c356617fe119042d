package com.lantalio.framework.view.stateview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lantalio.framework.view.LoadingView;

/**
 * The page state shown while data loads: the loading view, centred.
 */
public class LoadingContainer extends RelativeLayout {

    public LoadingContainer(Context context) {
        this(context, null);
    }

    public LoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LoadingView loadingView = new LoadingView(context, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(loadingView, params);
    }

    /**
     * @param color a colour such as "#FFFFFF"; empty for none
     */
    public void setLoadingBackgroundColor(String color) {
        setBackgroundColor(TextUtils.isEmpty(color) ? Color.TRANSPARENT : Color.parseColor(color));
    }
}
