/*
 * A React Native root view that stays transparent and remembers its last usable height spec.
 * Background colors set from outside are ignored, while init sets transparency through super. When
 * a measure pass arrives with a zero width or height, the stored spec is used instead, so the view
 * keeps its last height rather than collapsing.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;

public class TrainReactRootView extends ReactRootView {

    private int mHeightMeasureSpec;

    public TrainReactRootView(Context context) {
        super(context);
        // Starts as unspecified with size 0, and is used until a pass with a nonzero height
        // arrives.
        mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        init();
    }

    public TrainReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        init();
    }

    public TrainReactRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        init();
    }

    private void init(){
        super.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setBackgroundColor(int color) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, once a pass with height 800 EXACTLY has been stored, a later pass with size
        // 0 measures again with 800 EXACTLY.
        if(MeasureSpec.getSize(widthMeasureSpec) == 0 || MeasureSpec.getSize(heightMeasureSpec) == 0){
            heightMeasureSpec = mHeightMeasureSpec;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if(MeasureSpec.getSize(mHeightMeasureSpec) != MeasureSpec.getSize(heightMeasureSpec)){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            mHeightMeasureSpec = heightMeasureSpec;
        } else {
            // The height size matches the stored one, so the stored spec, including its mode, is
            // used.
            heightMeasureSpec = mHeightMeasureSpec;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
