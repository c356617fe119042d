/*
 * A SeekBar with one addition, resetProgress, which moves the thumb back to the start by setting
 * its progress to 0.
 */
package com.lantalio.patch.view.verify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The slider of the captcha.
 */
public class VerifySeekBar extends SeekBar {

    public VerifySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetProgress() {
        setProgress(0);
    }
}
