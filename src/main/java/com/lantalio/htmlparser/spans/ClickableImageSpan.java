/*
 * Image span built from a drawable resource; subclasses make it clickable by implementing onClick.
 */
package com.lantalio.htmlparser.spans;

import android.content.Context;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 可点击的{@link ImageSpan}
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(@NonNull Context context, int resourceId) {
        super(context, resourceId);
    }

    public abstract void onClick(View view);
}
