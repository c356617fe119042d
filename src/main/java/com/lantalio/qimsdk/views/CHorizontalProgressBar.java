package com.lantalio.qimsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The file bubble's transfer progress: a horizontal bar from 0 to 100.
 */
public class CHorizontalProgressBar extends ProgressBar {

    public CHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public CHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
