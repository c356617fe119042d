package com.lantalio.ochatsdk.util.image.shapeimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picture in a chat bubble: the image clipped to the bubble with its arrow (BubbleShader).
 */
public class BubbleImageView extends ShaderImageView {

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ShaderHelper createImageViewHelper() {
        return new BubbleShader();
    }

}
