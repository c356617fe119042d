/*
 * Makes a LinearLayout at least a set fraction of the screen width when its parent only gives it
 * an upper limit. The fraction comes from XML attributes, minor weight in portrait and major
 * weight in landscape; both default to 0, which turns the widening off. It measures normally
 * first, then measures again at an exact width only when the first result is too narrow.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.lantalio.imsdk.R;

//线性布局
public class WeightedLinearLayout extends LinearLayout  {

    private float mMinorWeight;

    private float mMajorWeight;

    /**
     * Created from code, both weights stay 0, so it behaves as a plain LinearLayout.
     */
    public WeightedLinearLayout(Context context) {
        super(context);
    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.pub_imsdk_WeightedLinearLayout);

        mMajorWeight = a.getFloat(R.styleable.pub_imsdk_WeightedLinearLayout_pub_imsdk_majorWeight, 0.0f);

        mMinorWeight = a.getFloat(R.styleable.pub_imsdk_WeightedLinearLayout_pub_imsdk_minorWeight, 0.0f) ;

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // A square screen counts as landscape and uses the major weight.
        boolean isPortrait = screenWidth < screenHeight;
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        int newWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The height is locked to the first pass's result, so a second pass changes only the
        // width.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(height,
                 MeasureSpec.EXACTLY);
        boolean needsMeasureAgain = false;
        float weight = 0;
        if(isPortrait){
            weight = mMinorWeight;
        }else{
            weight = mMajorWeight;
        }
        if (widthSpecMode == MeasureSpec.AT_MOST && weight > 0.0f) {
            // e.g. a 1080px-wide screen with weight 0.8 gives 864px; a first-pass width of 600px
            // is remeasured at exactly 864px, even if that exceeds the parent's limit.
            final float totalWidth = screenWidth * weight;
            if (width < totalWidth) {
               needsMeasureAgain = true;
               newWidthSpec = MeasureSpec.makeMeasureSpec((int) totalWidth, MeasureSpec.EXACTLY);
            }
        }
        if (needsMeasureAgain) {
            super.onMeasure(newWidthSpec, newHeightSpec);
        }
    }
}
