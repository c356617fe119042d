package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The placeholder over a banner picture while it loads.
 */
public class LoadingViewInPicture extends ImageView {

    public LoadingViewInPicture(Context context) {
        super(context);
    }

    public LoadingViewInPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
