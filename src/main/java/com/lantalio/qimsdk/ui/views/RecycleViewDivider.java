/*
 * Adds a separator after each item of a RecyclerView that uses a LinearLayoutManager.
 * getItemOffsets reserves dividerSize pixels on the item's trailing side, and onDraw paints a
 * filled rectangle with dividerPaint next to each visible child. The side of the reserved gap
 * follows the layout manager's orientation, while the drawing routine that runs follows the
 * orientation given to the constructor. Only the constructors that take a color create the paint.
 */
package com.lantalio.qimsdk.ui.views;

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

import org.jetbrains.annotations.NotNull;

/**
 * 功能描述: RecycleView分隔线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Drawable dividerDrawable;
    private Paint dividerPaint;
    /**
     * Default thickness in pixels, converted from half a density-independent pixel; the
     * dimension-resource constructor replaces it and the other two keep it.
     */
    private int dividerSize = QUnit.dpToPxI(0.5f);
    /**
     * Read only by onDraw: VERTICAL selects drawVertical and any other value selects
     * drawHorizontal.
     */
    private int orientation;

    /**
     * Creates neither a paint nor a drawable, so a divider built this way reserves space in
     * getItemOffsets but paints nothing.
     */
    public RecycleViewDivider(Context context, int orientation) {
        if (this.orientation != LinearLayoutManager.VERTICAL && this.orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
    }

    public RecycleViewDivider(Context context, int orientation, int dividerColor) {
        // Delegates with a fixed HORIZONTAL and then overwrites the field with the caller's
        // orientation; the thickness stays at the half-dp default.
        this(context, LinearLayoutManager.HORIZONTAL);
        this.orientation = orientation;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);//设置填充
    }
    /**
     * @param context      上下文
     * @param orientation  列表方向
     * @param dividerSize  分割线宽度
     * @param dividerColor 分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, @DimenRes int dividerSize, int dividerColor) {
        this(context, orientation);
        // The dimension resource is resolved to pixels for the offsets and draw bounds.
        this.dividerSize = context.getResources().getDimensionPixelSize(dividerSize);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);//设置填充
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass, since any
        // other manager throws ClassCastException, while a missing manager falls to the else
        // branch.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // A horizontal list gets the gap on each item's right edge and any other case gets it
        // below the item; the other three sides are zeroed.
        if (layoutManager != null && layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.right = dividerSize;
        } else {
            outRect.top = 0;
            outRect.bottom = dividerSize;
            outRect.left = 0;
            outRect.right = 0;
        }
    }

    /**
     * 绘制条目之间的分割线
     */
    @Override
    public void onDraw(@NotNull Canvas c, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Draws a horizontal line under the child across the padded width, starting after the
            // bottom margin and shifted by the child's vertical translation: bottom 200,
            // bottomMargin 4 and translationY 2.6 give top 207 and bottom 207 plus dividerSize.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(child.getTranslationY());
            final int bottom = top + dividerSize;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Draws a vertical bar just right of the child's right margin across the padded
            // height; unlike drawHorizontal, it ignores the child's translation.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
