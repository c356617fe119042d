/*
 * Paints solid lines between RecyclerView items. getItemOffsets reserves dividerHeight pixels
 * after each item, on the right or bottom depending on the LinearLayoutManager's orientation.
 * onDraw paints a strip of that thickness, choosing drawVertical or drawHorizontal from the
 * orientation given to the constructor. Only the constructors that take a colour create mPaint, so
 * the two-argument form reserves space without painting anything.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.framework.utils.QUnit;

/**
 * 分割线
 */


public class RecycleViewDivider extends RecyclerView.ItemDecoration{


    private Paint mPaint;

    private Drawable mDivider;


    /**
     * Thickness in pixels, 0.5 dp by default as converted by QUnit; it is used both as the
     * reserved offset and as the strip thickness.
     */
    private int dividerHeight = QUnit.dpToPxI(0.5f);


    /**
     * Chooses only the drawing routine; the offsets follow the layout manager's own orientation.
     */
    private int orientation;




    public RecycleViewDivider(Context context, int orientation) {

        if (this.orientation != LinearLayoutManager.VERTICAL && this.orientation != LinearLayoutManager.HORIZONTAL){
            throw new IllegalArgumentException("请输入正确的参数！");        }
        this.orientation = orientation;
    }

    public RecycleViewDivider(Context context, int orientation, int dividerColor) {
        // Keeps the default 0.5 dp thickness; the requested orientation is set right afterwards.
        this(context, LinearLayoutManager.HORIZONTAL);
        this.orientation = orientation;
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setColor(dividerColor);
        this.mPaint.setStyle(Paint.Style.FILL);
    }

    public RecycleViewDivider(Context context, int orientation, @DimenRes int dividerHeight,int dividerColor) {
        this(context,orientation);
        // The dimension resource is resolved to pixels for both the offset and the strip thickness.
        this.dividerHeight = context.getResources().getDimensionPixelSize(dividerHeight);
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaint.setColor(dividerColor);
        this.mPaint.setStyle(Paint.Style.FILL);




    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Requires a LinearLayoutManager; any other layout manager makes this cast throw.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Horizontal lists get the gap on each item's right and vertical lists below it; for
        // example, a dividerHeight of 2 px adds 2 px after every item, including the last.
        if(linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL){
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.right = dividerHeight;
        }else{
            outRect.top = 0;
            outRect.bottom = dividerHeight;
            outRect.left = 0;
            outRect.right = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if(this.orientation == LinearLayoutManager.VERTICAL){
            drawVertical(c, parent);
        }else{
            drawHorizontal(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for(int i = 0 ; i < childSize; i ++){
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin and follows its translationY, so it
            // moves with item animations; it spans the parent's width inside the padding.
            final int top = child.getBottom() + layoutParams.bottomMargin + Math.round(child.getTranslationY());
            final int bottom = top + dividerHeight;
            if(mDivider != null){
                mDivider.setBounds(left,top,right,bottom);
                mDivider.draw(c);
            }
            if(mPaint != null){
                c.drawRect(left,top,right,bottom,mPaint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for(int i = 0 ; i < childSize; i ++){
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts after the child's right margin and spans the parent's full height
            // inside the padding.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if(mDivider != null){
                mDivider.setBounds(left,top,right,bottom);
                mDivider.draw(c);
            }
            if(mPaint != null){
                c.drawRect(left,top,right,bottom,mPaint);
            }
        }
    }


}
