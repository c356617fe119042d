/*
 * Title bar that makes sure the navigation JSON has a "type" before handing it to
 * CQTitleView.setParam. A null or type-less config gets classical-blue. After that call it sets a
 * listener on the left text view that calls the host activity's onBackPressed(false).
 */
package com.lantalio.atom.yis.hy.view.header;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.browser.view.IHyView;
import com.lantalio.hy.browser.view.title.CQTitleView;

/**
 * 头部自定义view
 */
public class YisTitleView extends CQTitleView {

    private static final String DEFAULT_TYPE = "classical-blue";

    public YisTitleView(IHyView mBrowserView) {
        super(mBrowserView);
    }

    @Override
    public void setParam(final Activity activity, JSONObject object, Typeface ttf) {
        // A null config becomes an empty object, so the default type below can still be written
        // into it.
        if (object == null) {
            object = new JSONObject();
        }

        if ( TextUtils.isEmpty( object.getString( "type" ) ) ) {
            object.put( "type", DEFAULT_TYPE );
        }

        super.setParam(activity, object, ttf);

        // The listener is attached after super.setParam, so it is the last one set on
        // leftTextView. The activity must be a HyWebBaseActivity, or the click throws
        // ClassCastException.
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HyWebBaseActivity) activity).onBackPressed(false);
            }
        });

    }
}
