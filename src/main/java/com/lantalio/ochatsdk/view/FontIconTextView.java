package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lantalio.qimsdk.views.IconView;

/**
 * A text view in the chat's icon font: qimsdk's IconView under the name the chat room's layouts
 * use.
 */
public class FontIconTextView extends IconView {

    public FontIconTextView(Context context) {
        super(context);
    }

    public FontIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
