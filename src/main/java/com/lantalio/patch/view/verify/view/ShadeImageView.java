/*
 * Image view whose measured width is forced to 250/600 of the height it is offered, while the
 * height spec is passed through unchanged.
 */
package com.lantalio.patch.view.verify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ShadeImageView extends ImageView
{
    private static final float mRatio = (float)250 / 600;

    public ShadeImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //宽度按高度乘以固定比例计算,高度保持不变
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A 600-pixel height gives a width near 250; the int cast drops any fraction, and a height
        // size of 0 gives a width of 0.
        int specWidth = (int)(specHeight * mRatio);
        int newWidthSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY);
        super.onMeasure(newWidthSpec, heightMeasureSpec);
    }
}
