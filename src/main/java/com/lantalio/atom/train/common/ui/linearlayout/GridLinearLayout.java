/*
 * Lays out one child view per adapter item in a grid whose rows each hold mRow children of equal
 * width. The adapter's change and invalidation callbacks, setAdapter and setOnItemClickListener
 * all run setupChildren, which detaches the current children, hands them back to the adapter as
 * convertViews and adds the returned views in position order. onMeasure fixes each child's width
 * and, unless the height is exact, sums the row heights; onLayout places children left to right,
 * wrapping after each mRow-th child by the same tallest-in-row rule.
 */
package com.lantalio.atom.train.common.ui.linearlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lantalio.atom.train.common.utils.ui.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格布局
 *
 **/
public class GridLinearLayout extends ViewGroup {

    /**
     * Children per row; onMeasure divides the width by it, and both onMeasure and onLayout end a
     * row where i % mRow == mRow - 1, so it must be positive.
     */
    private int mRow = 3;

    /**
     * Gap in pixels placed between rows, never after the last row.
     */
    private int mItemVpadding;

    /**
     * Gap placed between neighbouring children in a row; a row of mRow children has mRow - 1 such
     * gaps.
     */
    private int mItemHpadding;

    private BaseAdapter mAdapter;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Both callbacks rebuild every child from the adapter.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    /**
     * Detached child views waiting to be reused, taken from the front; views beyond the current
     * item count stay here.
     */
    private List<View> mViewCache = new ArrayList<>();

    public GridLinearLayout(Context context) {
        this(context, null);
    }

    public GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unregistering first stops the previous adapter from rebuilding this layout; with a null
     * adapter setupChildren returns at once and the current children stay.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        setupChildren();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }


    public void setRow(int row) {
        mRow = row;
    }

    public int getRow() {
        return mRow;
    }



    public void setItemVpadding(int itemVpadding) {
        mItemVpadding = itemVpadding;
    }

    public int getItemVpadding() {
        return mItemVpadding;
    }

    public void setItemHpadding(int itemHpadding) {
        mItemHpadding = itemHpadding;
    }

    public int getItemHpadding() {
        return mItemHpadding;
    }

    /**
     * With no adapter nothing changes; otherwise all current children move into mViewCache before
     * removeAllViews so the adapter can reuse them.
     */
    private void setupChildren() {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            mViewCache.add(getChildAt(i));
        }
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View recycledView = null;
            if (mViewCache.size() > 0) {
                // Taking from the front means leftovers from earlier rebuilds are reused before
                // the children just removed.
                recycledView = mViewCache.remove(0);
            }
            View child = mAdapter.getView(i, recycledView, GridLinearLayout.this);
            //为了解决闭包的问题，必须用final
            final int position = i;
            // A listener is attached only when one is set and the item is enabled; otherwise it is
            // cleared so a reused view does not keep the click handler of its earlier position.
            if (mOnItemClickListener != null && (mAdapter.areAllItemsEnabled() || mAdapter.isEnabled(i))) {
                child.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(GridLinearLayout.this, child, position);
                    }
                });
            } else {
                child.setOnClickListener(null);
            }
            // addView throws IllegalStateException for a view that already has a parent, so such a
            // view is detached first.
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            addView(child);
        }
    }

    /**
     * Rebuilding makes the new listener apply to the existing items at once.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        setupChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSize;
        int childHeightSize;
        int childHeightMode;
        int childWidthSpec;
        int maxHeight;

        childWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        childHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        childHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 计算子view在横向上占的空间
        childWidthSize -= getPaddingLeft() + getPaddingRight() + mItemHpadding * (mRow - 1);

        // Example: width 1000, paddings 20 and 20, mItemHpadding 10, mRow 3 gives 1000 - 40 - 20 =
        // 940, and 940 / 3 + 0.5 = 313.83, truncated to 313 per child.
        childWidthSpec = (int) ((float) childWidthSize / (float) mRow + 0.5f);
        // 将计算好的子view宽度传给系统供测量使用
        childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSpec, MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // 固定高度和match_parent按精确值测量，其余情况最高不超过屏幕高度
            int childHeightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(ViewUtil.SCREEN_HEIGHT, MeasureSpec.AT_MOST);

            child.measure(childWidthSpec, childHeightSpec);
        }

        // 高度不是精确值时，按行累加每行最高的子view高度
        if (childHeightMode != MeasureSpec.EXACTLY) {
            // Example: mRow 3, mItemVpadding 10, zero padding, heights 100, 120, 80, 90: the first
            // row adds 120 plus 10 because a child follows, then the loop ends with maxHeight 90,
            // which the check below adds, for 220.
            childHeightSize = getPaddingTop();
            maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getMeasuredHeight() > maxHeight) {
                    maxHeight = child.getMeasuredHeight();
                }
                if (i % mRow == mRow - 1) {
                    // 一行最后一个了
                    childHeightSize += maxHeight;
                    if (i < getChildCount() - 1) {
                        // 不是最后一行
                        childHeightSize += mItemVpadding;
                    }
                    maxHeight = 0;
                }
            }
            // A non-zero maxHeight here means a last row that was not full.
            if (maxHeight > 0) {
                childHeightSize += maxHeight;
            }
            childHeightSize += getPaddingBottom();
        }

        // The width is always the size from the spec, whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), childHeightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxHeight is the running tallest height within the current row; after a row's last
        // child, y moves down by it plus mItemVpadding and x returns to the left padding.
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getMeasuredHeight() > maxHeight) {
                maxHeight = child.getMeasuredHeight();
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            if (i % mRow == mRow - 1) {
                x = getPaddingLeft();
                y += maxHeight + mItemVpadding;
                maxHeight = 0;
            } else {
                // 为子view制定横向间隔
                x += child.getMeasuredWidth() + mItemHpadding;
            }
        }
    }

    public interface OnItemClickListener {

        /**
         * 单击子view事件回调方法
         *
         * @param parent 父控件
         * @param v      子view
         * @param pos    子view索引
         */
        void onItemClick(GridLinearLayout parent, View v, int pos);
    }


}
