/*
 * Adds spacing between RecyclerView items and paints a drawable in that space, along a chosen
 * vertical or horizontal axis. getItemOffsets reserves room after each item except the last, sized
 * by the drawable's intrinsic height or width. onDraw then paints the drawable between attached
 * children. Nothing is reserved or drawn until setDividerDrawable supplies a drawable, and
 * mOffsetPx shifts the starting edge of each drawn divider.
 */
package com.lantalio.pay.inner.auth.viewassist;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AuthHomeItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mOrientation;
    /**
     * Pixel inset added to the start of each drawn divider. It does not change the space reserved
     * between items.
     */
    private int mOffsetPx;

    public AuthHomeItemDecoration(int orientation) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Anything other than the two RecyclerView constants is rejected at once, so onDraw never
        // sees an unknown orientation.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    public void setDividerDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    public void setOffsetPx(int offsetPx) {
        this.mOffsetPx = offsetPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Without a drawable no space is reserved, so items sit flush.
        if (mDivider == null) {
            return;
        }
        // The last adapter item gets no space, so no gap trails the list. With 5 items, positions
        // 0 to 3 get the gap and position 4 gets none.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == RecyclerView.VERTICAL) {
            // Vertical lists reserve the drawable's intrinsic height below each item. Horizontal
            // lists reserve its intrinsic width to the right.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A list without a layout manager, or a decoration without a drawable, draws nothing.
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == RecyclerView.HORIZONTAL) {
            drawHorizontalDividers(c, parent);
        } else if (mOrientation == RecyclerView.VERTICAL) {
            drawVerticalDividers(c, parent);
        }
    }

    /**
     * Each divider starts at a child's right edge plus its right margin and is the drawable's
     * intrinsic width wide. Its other extent runs from a padding value plus mOffsetPx to the list
     * height minus bottom padding.
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // Saving and restoring keeps the canvas state unchanged for any later drawing.
        canvas.save();
        final int left = parent.getPaddingTop() + mOffsetPx;
        final int top = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        // The last attached child is skipped, so with 4 attached children only 3 dividers are
        // drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int right = child.getRight() + params.rightMargin;
            final int bottom = right + mDivider.getIntrinsicWidth();
            mDivider.setBounds(right, left, bottom, top);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Each divider spans from left padding plus mOffsetPx to the width minus right padding.
     * Vertically it starts at a child's bottom plus its bottom margin and is the drawable's
     * intrinsic height tall. For example, a child ending at 200 with margin 8 and a 2px drawable
     * gives top 208 and bottom 210.
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left = parent.getPaddingLeft() + mOffsetPx;
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // As in the horizontal case, the last attached child gets no divider below it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }
}
