package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The loading mark over a picture that is still coming: an image view whose drawable (an
 * animation, when the page sets one) the page starts and stops.
 */
public class LoadingViewInPicture extends ImageView {

    public LoadingViewInPicture(Context context) {
        super(context);
    }

    public LoadingViewInPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
