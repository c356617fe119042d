/*
 * A horizontal row of tappable text items in which the selected item is marked by a shape painted
 * behind the children. addItem builds ItemView children from the current color, size and bold
 * settings, and picks the item width rule from mType at that moment, so setStyleType should run
 * before items are added. Selection goes through changeSelected, which recolors items, notifies
 * the listener and then either animates mCurrentLeft or sets it at once. onLayout derives the item
 * width and height and resyncs mCurrentLeft. dispatchDraw paints the marker from those fields: an
 * underline bar for styles 3 and 4, a slanted trapezoid otherwise.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.helper.AnimationHelper;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class SegmentView extends LinearLayout implements View.OnClickListener {
    public static final int STYLE_TYPE_1 = 1;
    public static final int STYLE_TYPE_2 = 2;
    public static final int STYLE_TYPE_3 = 3;
    public static final int STYLE_TYPE_4 = 4;
    public static final int ANIMA_DURATION = 200;

    /**
     * Marker move runs from the item at mStartIndex to the one at mEndIndex; they are equal
     * whenever no slide is in progress.
     */
    private int mStartIndex = 0;
    private int mEndIndex = 0;
    private int mType;

    private Paint mPaint;
    private float mItemWidth;
    private float mItemHeight;
    private OnSegmentChangedListener mListener;
    private ItemView mSelectedItem;

    private AnimationHelper<Float> mMoveAnimator;
    /**
     * Left x of the marker, the only position the drawing code reads; for styles 1 and 2 it sits
     * mOffSet left of the item's own left edge.
     */
    private float mCurrentLeft;
    /**
     * Slant of the trapezoid in styles 1 and 2. With item width 100 px, an offset of 30 px and
     * index 1, mCurrentLeft is 70, so the top edge spans 100..200 and the bottom edge spans
     * 70..230.
     */
    private int mOffSet = UIUtil.dip2px(10);
    private int mSelectedItemTextColor;
    private int mNormalItemTextColor;
    /**
     * True while the marker slides; taps are ignored and onLayout leaves mCurrentLeft alone until
     * the slide ends.
     */
    private boolean mIsAnimation = false;
    private int mItemTextSize;
    private int mDefaultWidth;
    private boolean mIsBold;
    private int mItemSelectedHeight;
    private int mItemSelectedPadding;
    /**
     * Draws the marker for every style other than 3 and 4.
     */
    private IDrawType1 mDrawPlan;

    public SegmentView(Context context) {
        super(context);
        init();
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mDefaultWidth = UIUtil.dip2px(getContext(), 60);
        mDrawPlan = new DrawType1PlanB();
    }

    public View addItem(String text) {
        return addItem(new SpannableString(text));
    }

    public View addItem(SpannableString text) {
        ItemView tv = new ItemView(getContext());
        tv.setText(text);
        if (mNormalItemTextColor != 0) {
            tv.setTextColor(mNormalItemTextColor);
        }
        if (mItemTextSize > 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mItemTextSize);
        }
        if (mIsBold) {
            tv.getPaint().setFakeBoldText(true);
        }
        // The index is the child count before appending at position -1, the end, so the first item
        // gets 0; setCurrentIndex looks children up by position and relies on the two matching.
        tv.index = getChildCount();
        // Style 3 items get a fixed width of mDefaultWidth. All other styles share the row width
        // equally by weight.
        if (mType != STYLE_TYPE_3) {
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            super.addView(tv, -1, lp);
        } else {
            super.addView(tv, -1, new LayoutParams(mDefaultWidth, LayoutParams.MATCH_PARENT));
        }
        tv.setOnClickListener(this);
        return tv;
    }

    public void setStyleType(int type) {
        // Unknown types and re-applying the current type are ignored, so existing items keep their
        // look.
        if (type < STYLE_TYPE_1 || type > STYLE_TYPE_4 || mType == type) {
            return;
        }
        mType = type;
        if (type == STYLE_TYPE_1) {
            setBackgroundColor(Color.parseColor("#50000000"));
            setSelectedItemBackground(Color.parseColor("#ccffffff"));
            setSelectedItemTextColor(Color.parseColor("#000000"));
            setNormalItemTextColor(Color.parseColor("#ffffff"));
            setItemTextSize(16);
        } else if (type == STYLE_TYPE_2) {
            setBackgroundColor(UIUtil.getColor(R.color.atom_train_multi_list_blue_color));
            setSelectedItemBackground(Color.parseColor("#ffffff"));
            setSelectedItemTextColor(Color.parseColor("#00bcd4"));
            setNormalItemTextColor(Color.parseColor("#ffffff"));
            setItemTextSize(16);
        } else if (type == STYLE_TYPE_3) {
            setBackgroundColor(UIUtil.getColor(R.color.atom_train_text_blue_color));
            setSelectedItemBackground(Color.parseColor("#ffffff"));
            setSelectedItemTextColor(Color.parseColor("#ffffff"));
            setNormalItemTextColor(Color.parseColor("#b2ffff"));
            setItemTextSize(16);
            // Bar thickness, and the inset of the bar from each side of its item.
            mItemSelectedHeight = UIUtil.dip2px(getContext(), 3);
            mItemSelectedPadding = UIUtil.dip2px(getContext(), 15);
            mIsBold = true;
            // Only items added from now on get this width, and onLayout uses it as mItemWidth for
            // style 3.
            mDefaultWidth = UIUtil.dip2px(getContext(), 80);
        } else if (type == STYLE_TYPE_4) {
            setBackgroundColor(UIUtil.getColor(R.color.atom_train_white_color));
            setSelectedItemBackground(Color.parseColor("#00bcd4"));
            setSelectedItemTextColor(Color.parseColor("#00bcd4"));
            setNormalItemTextColor(Color.parseColor("#333333"));
            setItemTextSize(16);
            mItemSelectedHeight = UIUtil.dip2px(getContext(), 2);
            mItemSelectedPadding = UIUtil.dip2px(getContext(), 5);
        }
        // Existing children get the new colors and size, but their bold flag and layout width stay
        // as they were when added.
        for (int i = 0; i < getChildCount(); i++) {
            ItemView tv = (ItemView) getChildAt(i);
            tv.setTextColor(tv.isSelected() ? mSelectedItemTextColor : mNormalItemTextColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mItemTextSize);
        }
        postInvalidate();
    }

    public void addView(View child, int index, LayoutParams params) {
        // This overload rejects outside additions; items enter only through addItem.
        throw new RuntimeException("Cannot add a child view to a SegmentView");
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        mListener = listener;
    }

    public void setSelectedItemBackground(int color) {
        // The marker color is simply the shared paint color.
        mPaint.setColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
    }

    public void setNormalItemTextColor(int color) {
        mNormalItemTextColor = color;
    }

    public void setItemTextSize(int size) {
        mItemTextSize = size;
    }

    @Override
    public void onClick(View v) {
        // Taps during a slide are dropped so the start and end indices are not overwritten
        // mid-animation.
        if (mIsAnimation) {
            return;
        }
        changeSelected((ItemView) v, true, true);
    }

    public void setCurrentIndex(int index, boolean smooth, boolean callback) {
        // An index at or past the child count is ignored.
        if (index < getChildCount()) {
            changeSelected((ItemView) getChildAt(index), smooth, callback);
        }
    }

    private void changeSelected(ItemView tv, boolean smooth, boolean callback) {
        // Re-selecting the current item does nothing and fires no callback.
        if (mSelectedItem == tv) return;
        int newPosition = tv.index;
        // With no previous selection the old index is reported as 0, and a smooth first selection
        // slides from item 0.
        int oldIndex = 0;
        if (mSelectedItem != null) {
            oldIndex = mSelectedItem.index;
            mSelectedItem.setSelected(false);
            mSelectedItem.setTextColor(mNormalItemTextColor);
        }
        mSelectedItem = tv;
        mSelectedItem.setSelected(true);
        mSelectedItem.setTextColor(mSelectedItemTextColor);
        // The listener runs before the marker position changes.
        if (mListener != null && callback) {
            mListener.onSegmentChanged(oldIndex, newPosition);
        }
        if (smooth) {
            mStartIndex = oldIndex;
            mEndIndex = newPosition;
            animateToMove();
        } else {
            mEndIndex = newPosition;
            mStartIndex = newPosition;
            // Without animation the marker jumps to the new item at once, using the same left rule
            // as animateToMove.
            if (mType == STYLE_TYPE_3 || mType == STYLE_TYPE_4) {
                mCurrentLeft = mItemWidth * mEndIndex;
            } else {
                mCurrentLeft = mItemWidth * mEndIndex - mOffSet;
            }
        }
        postInvalidate();
    }

    private void animateToMove() {
        // Before the first layout the width is 0, so no slide is started; the indices are already
        // set, and onLayout then places the marker at mEndIndex because mIsAnimation is still
        // false.
        if (mItemWidth <= 0) {
            return;
        }
        final float startLeft;
        final float endLeft;
        if (mType == STYLE_TYPE_3 || mType == STYLE_TYPE_4) {
            startLeft = mItemWidth * mStartIndex;
            endLeft = mItemWidth * mEndIndex;
        } else {
            startLeft = mItemWidth * mStartIndex - mOffSet;
            endLeft = mItemWidth * mEndIndex - mOffSet;
        }
        // Slides the marker's left edge between the two item positions over 200 ms.
        mMoveAnimator = new AnimationHelper<>(startLeft, endLeft, 200L, 1);
        mIsAnimation = true;
        mMoveAnimator.setUpdateListener(new AnimationHelper.UpdateListener<Float>() {
            @Override
            public void onUpdate(Float value, boolean finished) {
                mCurrentLeft = value;
                if (finished) {
                    // The last frame snaps to the exact end value and unlocks taps.
                    mCurrentLeft = endLeft;
                    mStartIndex = mEndIndex;
                    mIsAnimation = false;
                }
                postInvalidate();
            }
        });
        mMoveAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        float width = getMeasuredWidth();
        // Style 3 uses the fixed width; the zero-children case avoids dividing by zero. Otherwise
        // the width is shared equally, for example 300 px across 3 items gives 100 px each.
        if (mType == STYLE_TYPE_3 || getChildCount() == 0) {
            mItemWidth = mDefaultWidth;
        } else {
            mItemWidth = width / getChildCount();
        }
        mItemHeight = getMeasuredHeight();
        // After any layout change the marker is re-placed from mEndIndex, unless a slide is still
        // running.
        if (mSelectedItem != null && !mIsAnimation) {
            mStartIndex = mEndIndex;
            mCurrentLeft = mItemWidth * mEndIndex
                    - ((mType == STYLE_TYPE_3 || mType == STYLE_TYPE_4) ? 0 : mOffSet);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The marker is painted before the children, so the item text is drawn on top of it.
        drawBg(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawBg(Canvas canvas) {
        if (mType == STYLE_TYPE_3 || mType == STYLE_TYPE_4) {
            Path path = new Path();
            // A bar along the bottom edge, inset by the padding on both sides. For style 3 with 80
            // dp items, 15 dp padding and index 2, it spans 175..225 dp across and is 3 dp tall.
            path.moveTo(mCurrentLeft + mItemSelectedPadding, mItemHeight);
            path.lineTo(mCurrentLeft + mItemSelectedPadding, mItemHeight - mItemSelectedHeight);
            path.lineTo(mCurrentLeft + mItemWidth - mItemSelectedPadding, mItemHeight - mItemSelectedHeight);
            path.lineTo(mCurrentLeft + mItemWidth - mItemSelectedPadding, mItemHeight);
            path.close();
            canvas.drawPath(path, mPaint);
        } else {
            mDrawPlan.draw(canvas, mPaint);
        }
    }

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int oldposition, int newposition);
    }

    private interface IDrawType1 {
        void draw(Canvas canvas, Paint paint);
    }

    private class DrawType1PlanB implements IDrawType1 {
        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Closed trapezoid whose bottom corners extend mOffSet beyond the top corners on each
            // side; it fills the full view height.
            Path path = new Path();
            path.moveTo(mCurrentLeft, mItemHeight);
            path.lineTo(mCurrentLeft + mOffSet, 0);
            path.lineTo(mCurrentLeft + mItemWidth + mOffSet, 0);
            path.lineTo(mCurrentLeft + mItemWidth + mOffSet * 2, mItemHeight);
            path.close();
            canvas.drawPath(path, mPaint);
        }
    }

    private class ItemView extends IconFontView {
        /**
         * Position of this item in the row; changeSelected reports it to the listener.
         */
        public int index;

        public ItemView(Context context) {
            super(context);
            // Defaults for items; addItem overrides them when a color or size has been configured.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
        }

    }
}
