/*
 * Draws a thin divider for each attached RecyclerView child. getItemOffsets reserves dividerSize
 * pixels below every item, and onDraw fills a strip with the paint built in the constructor on
 * each draw pass. The orientation field chooses the strip's placement: under each child across the
 * parent's padded width, or to the right of each child down its padded height.
 */
package com.lantalio.atom.uc.access.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.QUnit;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private int dividerSize;
    private int orientation;
    private Paint paint;
    private Drawable divider;

    /**
     * The forms' divider line: 1dp in their divider colour (atom_uc_color_edeff2) below each item;
     * orientation stays HORIZONTAL (0), which draws under each child.
     */
    public RecycleViewDivider() {
        // Converted once at construction. On a density-3 screen this is 3 px, which is both the
        // reserved gap and the drawn strip's thickness.
        dividerSize = QUnit.dpToPxI(1);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_edeff2));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever super set, so space is reserved only at the bottom, whichever branch
        // onDraw takes.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        int left, top, right, bottom;
        // Compared with LinearLayoutManager's constant, where VERTICAL is 1, so the default value
        // 0 takes the else branch.
        if (orientation == LinearLayoutManager.VERTICAL) {
            top = parent.getPaddingTop();
            bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            // Only children currently attached to the parent are visited, so strips are drawn just
            // for laid-out items.
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                left = child.getRight() + params.rightMargin;
                right = left + dividerSize;

                // If a drawable is held, it is drawn first and the paint fill then covers the same
                // bounds.
                if (null != divider) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }

                if (null != paint) {
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
        } else {
            // The strip spans the parent's width inside its left and right padding, the same for
            // every child.
            left = parent.getPaddingLeft();
            right = parent.getMeasuredWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts just past the child's bottom margin, where the gap from getItemOffsets
                // lies. For example, a child ending at 300 px with an 8 px margin and a 3 px size
                // gets a strip from 308 to 311.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + dividerSize;

                if (null != divider) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }

                if (null != paint) {
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
        }

    }

}
