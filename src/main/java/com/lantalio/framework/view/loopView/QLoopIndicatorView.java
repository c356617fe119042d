/*
 * Draws a row of indicator images inside a horizontally scrolling strip and marks one of them as
 * selected. The constructor reads styled attributes into drawable, size and margin fields, builds
 * the inner LinearLayout and places it through setLayoutAlign. setCount rebuilds one ImageView per
 * item from those fields and selects index 0, after which setPosition moves the selection by
 * shrinking the old image to the normal width and widening the new one to the selected width. Only
 * the selected index is saved and restored, so a restore has no visible effect unless setCount has
 * already run with enough items.
 */
package com.lantalio.framework.view.loopView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.lantalio.framework.R;

public final class QLoopIndicatorView extends HorizontalScrollView {
    /**
     * Values read by setLayoutAlign and by the layout-align attribute; any other value keeps
     * center gravity with both outer margins at zero.
     */
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * The only child of the scroll view, added once in the constructor; setCount clears and
     * refills it.
     */
    private final LinearLayout mIndicatorLayout;

    private int mIndicatorResId;
    private int mIndicatorInnerMargin;
    private int mIndicatorNormalWidth;
    private int mIndicatorSelectedWidth;
    private int mIndicatorHeight;
    /**
     * Index of the selected image; setCount resets it to 0, and setPosition resets it to 0 when no
     * images exist.
     */
    private int mPosition;
    /**
     * Item count from the last setCount; setPosition ignores any position at or above it, so
     * before the first setCount (count 0) every call is ignored.
     */
    private int mCount;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public QLoopIndicatorView(Context context) {
        this(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public QLoopIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With null attrs from the one-argument constructor, each lookup below falls back to its
        // default; normal and selected widths share one default dimension, so without attributes
        // the selected image is no wider than the others.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QLoopIndicatorView);
        mIndicatorResId = typedArray.getResourceId(R.styleable.QLoopIndicatorView_pub_fw_indicator,
                R.drawable.pub_fw_ic_indicator);
        mIndicatorInnerMargin = typedArray.getDimensionPixelSize(R.styleable.QLoopIndicatorView_pub_fw_indicator_inner_margin,
                context.getResources().getDimensionPixelSize(R.dimen.pub_fw_margin_indicator));
        mIndicatorNormalWidth = typedArray.getDimensionPixelSize(R.styleable.QLoopIndicatorView_pub_fw_indicator_normal_width,
                context.getResources().getDimensionPixelSize(R.dimen.pub_fw_width_indicator));
        mIndicatorSelectedWidth = typedArray.getDimensionPixelSize(R.styleable.QLoopIndicatorView_pub_fw_indicator_selected_width,
                context.getResources().getDimensionPixelSize(R.dimen.pub_fw_width_indicator));
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.QLoopIndicatorView_pub_fw_indicator_height,
                context.getResources().getDimensionPixelSize(R.dimen.pub_fw_height_indicator));
        int leftMargin = typedArray.getDimensionPixelSize(R.styleable.QLoopIndicatorView_pub_fw_indicator_outer_margin_left,
                context.getResources().getDimensionPixelSize(R.dimen.pub_fw_margin_indicator));
        int rightMargin = typedArray.getDimensionPixelSize(R.styleable.QLoopIndicatorView_pub_fw_indicator_outer_margin_right,
                context.getResources().getDimensionPixelSize(R.dimen.pub_fw_margin_indicator));
        int align = typedArray.getInt(R.styleable.QLoopIndicatorView_pub_fw_indicator_layout_align, ALIGN_CENTER);
        // Every attribute has been read into fields or locals by this point, so the array is not
        // used after recycling.
        typedArray.recycle();

        mIndicatorLayout = new LinearLayout(context);
        // In the constructor the layout has no params yet, so setLayoutAlign creates WRAP_CONTENT
        // params that addView then uses.
        setLayoutAlign(align,leftMargin,rightMargin);

        addView(mIndicatorLayout);
    }

    /**
     * Later calls reuse the layout's existing params and change only gravity and the outer
     * margins; leftMargin applies only to ALIGN_LEFT and rightMargin only to ALIGN_RIGHT.
     */
    public void setLayoutAlign(int align,int leftMargin,int rightMargin) {
        int gravity = Gravity.CENTER;
        LayoutParams layoutParams = (LayoutParams) mIndicatorLayout.getLayoutParams();
        if(layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Both margins are cleared first so a margin set by an earlier left or right alignment
        // does not stay after switching alignment.
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        switch (align) {
            case ALIGN_CENTER:
                gravity = Gravity.CENTER;
                break;
            case ALIGN_LEFT:
                gravity = Gravity.LEFT;
                layoutParams.leftMargin = leftMargin;
                break;
            case ALIGN_RIGHT:
                gravity = Gravity.RIGHT;
                layoutParams.rightMargin = rightMargin;
                break;
        }
        layoutParams.gravity = gravity;
        mIndicatorLayout.setLayoutParams(layoutParams);
    }

    /**
     * These setters only store the value and rebuild nothing; the drawable, inner margin and
     * height show up after the next setCount, while the two widths are also applied whenever
     * setPosition resizes an image.
     */
    public void setIndicator(int resId) {
        this.mIndicatorResId = resId;
    }

    public void setIndicatorInnerMargin(int imageMargin) {
        this.mIndicatorInnerMargin = imageMargin;
    }

    public void setIndicatorNormalWidth(int normalWidth) {
        this.mIndicatorNormalWidth = normalWidth;
    }

    public void setIndicatorSelectedWidth(int selectedWidth) {
        this.mIndicatorSelectedWidth = selectedWidth;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.mIndicatorHeight = indicatorHeight;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setCount(int count) {
        // For example, with count 3, normal width 10, inner margin 6 and selected width 20, this
        // builds three images 10 wide with 6 between them (42 in total), then the final
        // setPosition widens the first one, giving 52.
        this.mCount = count;
        this.mPosition = 0;
        mIndicatorLayout.removeAllViews();
        // A count of 1 leaves the layout empty, so a single item shows no indicator; a count of 0
        // or less also adds nothing, because the loop never runs.
        if (mCount == 1) {
            return;
        }
        for (int i = 0; i < mCount; i++) {
            ImageView image = new ImageView(getContext());
            // A resource id of 0, for example from setIndicator(0), falls back to the built-in
            // indicator drawable.
            image.setImageResource(mIndicatorResId == 0 ? R.drawable.pub_fw_ic_indicator : mIndicatorResId);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicatorNormalWidth, mIndicatorHeight);
            // Only the last image gets no end margin, so n images add n - 1 inner gaps.
            params.setMarginEnd(i == mCount - 1 ? 0 : mIndicatorInnerMargin);
            image.setSelected(i == mPosition);
            mIndicatorLayout.addView(image, params);
        }
        // mPosition is already 0, so setPosition skips deselecting and only widens image 0 to the
        // selected width.
        setPosition(mPosition);
    }

    public void setPosition(int position) {
        // Positions at or above the count are ignored and keep the current selection; with count 1
        // a call passes this check but stops at the empty-layout check below.
        if (position >= mCount) {
            return;
        }
        if (mIndicatorLayout.getChildCount() == 0) {
            mPosition = 0;
            return;
        }
        // When the position is unchanged, the old image is not reset, so reselecting the same
        // index only reapplies selected state and width.
        if (mPosition != position) {
            ImageView imageView = (ImageView) mIndicatorLayout.getChildAt(mPosition);
            // The null checks let an index with no child through without a cast failure, leaving
            // only the field updated.
            if (imageView != null) {
                imageView.setSelected(false);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = mIndicatorNormalWidth;
                imageView.setLayoutParams(params);
            }
        }
        mPosition = position;
        ImageView imageView = (ImageView) mIndicatorLayout.getChildAt(mPosition);
        if (imageView != null) {
            imageView.setSelected(true);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = mIndicatorSelectedWidth;
            imageView.setLayoutParams(params);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Only the selected index is stored; count and sizes are rebuilt by whoever calls setCount
        // again.
        return new SavedState(superState, this.mPosition);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // setPosition drops the saved index if setCount has not yet set a count above it.
        this.setPosition(savedState.mSelectedTabIndex);
    }

    /**
     * This class represents the state of a QLoopIndicatorView for use in {@link Parcelable}.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Selected index written after the parent state and read back in the same order.
         */
        public int mSelectedTabIndex;

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState, int mPosition) {
            super(superState);
            this.mSelectedTabIndex = mPosition;
        }

        public SavedState(android.os.Parcel source) {
            super(source);
            // Must read in the same order as writeToParcel: the parent state first, then this int.
            this.mSelectedTabIndex = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mSelectedTabIndex);
        }
    }
}
