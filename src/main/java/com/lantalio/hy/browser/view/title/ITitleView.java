package com.lantalio.hy.browser.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * A page's title bar, built from the page's navigation settings.
 */
public interface ITitleView {
    void setParam(Activity activity, JSONObject object, Typeface ttf);

    void setTitleListener(TitleListener listener);

    View getTitleView();

    /**
     * Applies new settings to the bar, as a page's "navigator.refresh" asks.
     */
    void refresh(JSONObject object);
}
