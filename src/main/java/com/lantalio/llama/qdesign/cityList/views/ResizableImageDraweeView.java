/*
 * A drawee view that, once it has a drawable, takes its measured width and sets the height to
 * about two thirds of it.
 */
package com.lantalio.llama.qdesign.cityList.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ResizableImageDraweeView extends QDImageDraweeView {
    public ResizableImageDraweeView(Context context) {
        super(context);
    }

    public ResizableImageDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height is ceil(width × 0.667), for example a width of 300 gives 200.1, which rounds
            // up to 201. With no drawable the normal measuring runs instead.
            setMeasuredDimension(width, (int) Math.ceil((float) width * 0.667f));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
