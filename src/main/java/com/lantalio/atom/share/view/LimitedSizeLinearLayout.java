/*
 * A LinearLayout whose measured width and height are capped at pixel limits read from XML
 * attributes. It measures once as a normal LinearLayout. If either dimension exceeds its cap, it
 * measures again with that dimension forced to exactly the cap, so the children are laid out
 * within it.
 */
package com.lantalio.atom.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.atom.share.R;

//限制最大大小的LinearLayout
public class LimitedSizeLinearLayout extends LinearLayout
{
    /**
     * Limits are in pixels, and Integer.MAX_VALUE means no limit, since no measured int size can
     * exceed it.
     */
    int maxHeight = Integer.MAX_VALUE;
    int maxWidth = Integer.MAX_VALUE;
    
    public LimitedSizeLinearLayout(Context context)
    {
        this(context, null);
    }
    
    public LimitedSizeLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public LimitedSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.atom_share_LimitedSizeLinearLayout);
        
        // Both attributes fall back to Integer.MAX_VALUE when they are not set, and the TypedArray
        // is recycled only after both have been read.
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.atom_share_LimitedSizeLinearLayout_atom_share_maxHeight, Integer.MAX_VALUE);
        maxWidth = typedArray.getDimensionPixelSize(R.styleable.atom_share_LimitedSizeLinearLayout_atom_share_maxWidth, Integer.MAX_VALUE);
        
        typedArray.recycle();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        boolean nextSizeCheck = false;
        
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        
        // Example: with maxWidth 300 and a first pass measuring 420, the width spec becomes
        // EXACTLY 300, while a dimension within its cap keeps the caller's original spec.
        if (measuredWidth > maxWidth)
        {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
            nextSizeCheck = true;
        }
        
        if (measuredHeight > maxHeight)
        {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
            nextSizeCheck = true;
        }
        
        // The second pass runs only when a cap was hit, so layouts within their limits are
        // measured once.
        if (nextSizeCheck)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec); // nested super call
        }
    }
}
