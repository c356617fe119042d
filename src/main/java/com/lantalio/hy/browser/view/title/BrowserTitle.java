package com.lantalio.hy.browser.view.title;

import android.app.Activity;
import android.graphics.Typeface;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.base.R;
import com.lantalio.hy.browser.view.IHyView;

/**
 * The title bar of plain web pages, whose right button opens the page's option menu.
 */
public class BrowserTitle extends CQTitleView {

    public BrowserTitle(IHyView browserView) {
        super(browserView);
    }

    @Override
    public void setParam(Activity activity, JSONObject object, Typeface ttf) {
        super.setParam(activity, object, ttf);
        rightTextView.setId(R.id.browser_right);
    }
}
