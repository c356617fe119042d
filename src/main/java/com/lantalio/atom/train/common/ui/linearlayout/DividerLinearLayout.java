/*
 * Lays out children like LinearLayout and draws dividers before, between and after them, either as
 * a Drawable or, without one, as a rectangle filled with a color. The style is a bit mask of
 * begin, middle and end flags. During measure, room is reserved by replacing each child's margin
 * along the orientation with the divider size, and the first margin is kept in weak maps so it
 * returns once the divider no longer applies. After the children draw, dispatchDraw places each
 * divider at the child's edge minus that margin, so measure and draw must agree through
 * hasDividerChildAt.
 */
package com.lantalio.atom.train.common.ui.linearlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.WeakHashMap;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

/**
 * 分隔符LinearLayout
 */
public class DividerLinearLayout extends LinearLayout
{

    /**
     * Flags combine with OR; ALL is BEGIN|MIDDLE|END, that is 1|2|4 = 7, and NONE draws nothing.
     */
    public static final int SHOW_DIVIDER_STYLE_NONE = 0;
    public static final int SHOW_DIVIDER_STYLE_BEGIN = 1;
    public static final int SHOW_DIVIDER_STYLE_MIDDLE = 2;
    public static final int SHOW_DIVIDER_STYLE_END = 4;
    public static final int SHOW_DIVIDER_STYLE_ALL = 7;

    /**
     * Thickness in pixels along the orientation; it is both the drawn width or height and the
     * margin given to a child that has a divider.
     */
    protected int mDividerSize;

    private Drawable mDividerDrawable;
    private int mDividerColor;
    private Paint mColorPaint = new Paint();

    /**
     * Insets trim only dividers drawn with isFirst false, which are the middle ones; begin, end
     * and a begin drawn for a gone first child span the full padded edge.
     */
    public int mDividerPaddingLeft = 0;
    public int mDividerPaddingTop = 0;
    public int mDividerPaddingRight = 0;
    public int mDividerPaddingBottom = 0;
    private int mShowDividers;
    /**
     * Per LayoutParams, {margin before this view changed it, margin this view set}; weak keys let
     * entries go along with params no longer held.
     */
    private final Map<LayoutParams, int[]> mLeadingMargins = new WeakHashMap<>();
    private final Map<LayoutParams, int[]> mTrailingMargins = new WeakHashMap<>();

    public DividerLinearLayout(Context context)
    {
        this(context, null);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Unset attributes fall back to the line color resource, a 0.8dp size, the ALL style and
        // zero insets.
        TypedArray dividerTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DividerLinearLayout);
        mDividerDrawable = dividerTypedArray.getDrawable(R.styleable.DividerLinearLayout_atom_train_divider_drawable);
        mDividerColor = dividerTypedArray.getColor(R.styleable.DividerLinearLayout_atom_train_divider_color, UIUtil.getColor(getContext(), R.color.atom_train_line_color));
        mDividerSize = (int)dividerTypedArray.getDimension(R.styleable.DividerLinearLayout_atom_train_divider_size, UIUtil.dip2px(.8f));
        mShowDividers = dividerTypedArray.getInt(R.styleable.DividerLinearLayout_atom_train_divider_style, SHOW_DIVIDER_STYLE_ALL);

        mDividerPaddingLeft = (int)dividerTypedArray.getDimension(R.styleable.DividerLinearLayout_atom_train_divider_padding_left, 0);
        mDividerPaddingTop = (int)dividerTypedArray.getDimension(R.styleable.DividerLinearLayout_atom_train_divider_padding_top, 0);
        mDividerPaddingRight = (int)dividerTypedArray.getDimension(R.styleable.DividerLinearLayout_atom_train_divider_padding_right, 0);
        mDividerPaddingBottom = (int)dividerTypedArray.getDimension(R.styleable.DividerLinearLayout_atom_train_divider_padding_bottom, 0);

        // Recycled only after every read, since a recycled TypedArray can't be read.
        dividerTypedArray.recycle();

        initParams();
    }

    private void initParams()
    {
        mColorPaint.setAntiAlias(true);
        mColorPaint.setStyle(Paint.Style.FILL);
        mColorPaint.setStrokeWidth(1);
        // A drawable wins over the color; the color path keeps the XML size, while the drawable
        // path derives the size from the drawable.
        if (mDividerDrawable != null)
        {
            // Cleared first, so setDividerDrawable doesn't skip it as the one it holds and applies
            // its size.
            Drawable divider = mDividerDrawable;
            mDividerDrawable = null;
            setDividerDrawable(divider);
        }
        else
        {
            setDividerColor(mDividerColor, mDividerSize);
        }
    }

    /**
     * 设置分割线显示的方式
     *
     * @param showDividersStyle 分割线显示的方式
     */
    public void setShowDividersStyle(int showDividersStyle)
    {
        if (this.mShowDividers != showDividersStyle)
        {
            mShowDividers = showDividersStyle;
            requestLayout();
        }
    }

    /**
     * 获取分割线显示的方式
     *
     * @return 分割线显示的方式
     */
    public int getShowDividersStyle()
    {
        return mShowDividers;
    }

    public void setDividerColor(int color, int size)
    {
        // Clearing the drawable sends drawing to mColorPaint; the size is taken as given, with no
        // fallback.
        mDividerDrawable = null;
        mDividerSize = size;
        mColorPaint.setColor(color);
        mColorPaint.setStrokeWidth(size);
        requestLayout();
    }

    @Override
    public void setDividerDrawable(Drawable divider)
    {
        if (mDividerDrawable == divider)
        {
            return;
        }
        mDividerDrawable = divider;

        if (divider != null)
        {
            // Horizontal layouts draw vertical strips, so their thickness is the intrinsic width;
            // vertical layouts use the height.
            if (getOrientation() == HORIZONTAL)
            {
                mDividerSize = divider.getIntrinsicWidth();
            }
            else
            {
                mDividerSize = divider.getIntrinsicHeight();
            }
        }
        else
        {
            mDividerSize = 0;
        }
        // 如果有分割线但是没设置分割线的宽度 给默认设定一个
        if (mDividerSize <= 0 && mDividerDrawable != null)
        {
            // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, get the
            // default line size.
            mDividerSize = UIUtil.getDimens(R.dimen.atom_train_line_size);
        }

        requestLayout();
    }

    public void setDividerPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom)
    {
        if (mDividerPaddingLeft == paddingLeft && mDividerPaddingTop == paddingTop && mDividerPaddingRight == paddingRight
                && mDividerPaddingBottom == paddingBottom)
        {
            return;
        }
        mDividerPaddingLeft = paddingLeft;
        mDividerPaddingTop = paddingTop;
        mDividerPaddingRight = paddingRight;
        mDividerPaddingBottom = paddingBottom;
        requestLayout();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed)
    {
        // Runs for each child during LinearLayout's measure pass, and the margins are replaced
        // before super measures, so they count toward the layout's size.
        final int index = indexOfChild(child);

        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams)child.getLayoutParams();
        // When the leading children are gone, the first child that is not gone holds the begin divider's room.
        final boolean hasLeadingDivider = hasDividerChildAt(index)
                || (index > 0 && (mShowDividers & SHOW_DIVIDER_STYLE_BEGIN) != 0 && allGoneBeforeThisChild(index));
        // Example: style BEGIN|MIDDLE, child 0 gone and child 1 shown. Child 1 gets no middle
        // divider, since nothing before it is visible, but every child before it is gone, so it
        // takes the begin divider's room.
        if (orientation == VERTICAL)
        {
            params.topMargin = dividerMargin(mLeadingMargins, params, params.topMargin, hasLeadingDivider);
        }
        else
        {
            params.leftMargin = dividerMargin(mLeadingMargins, params, params.leftMargin, hasLeadingDivider);
        }

        final int count = getChildCount();
        // Only the last child carries the end divider's room, and only when END is set.
        final boolean hasTrailingDivider = index == count - 1 && hasDividerChildAt(count);
        if (orientation == VERTICAL)
        {
            params.bottomMargin = dividerMargin(mTrailingMargins, params, params.bottomMargin, hasTrailingDivider);
        }
        else
        {
            params.rightMargin = dividerMargin(mTrailingMargins, params, params.rightMargin, hasTrailingDivider);
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    /**
     * 判断子view是否有分割线
     *
     * @param childIndex 子View顺序位置索引
     * @return true:有分割线 false:无分割线
     */
    protected boolean hasDividerChildAt(int childIndex)
    {
        // Index 0 is the begin slot and index count is the end slot past the last child; any other
        // index gets a middle divider only if an earlier child is visible, so none sits before the
        // first shown child.
        if (childIndex == 0)
        {
            // 是否显示第一个分割线
            return (mShowDividers & SHOW_DIVIDER_STYLE_BEGIN) != 0;
        }
        else if (childIndex == getChildCount())
        {
            // 是否显示最后一个分割线
            return (mShowDividers & SHOW_DIVIDER_STYLE_END) != 0;
        }
        else if (childIndex > 0 && childIndex < getChildCount())
        {
            // 是否显示中间的分割线
            return (mShowDividers & SHOW_DIVIDER_STYLE_MIDDLE) != 0 && notAllGoneBeforeThisChild(childIndex);
        }
        return false;
    }

    /**
     * 检查一个child之前是否还有没gone的
     *
     * @param child 当前child的位置
     * @return 检查一个child之前是否还有没gone的
     */
    private boolean notAllGoneBeforeThisChild(int child)
    {
        for (int i = 0; i < child; i++)
        {
            // Only VISIBLE counts, so an INVISIBLE earlier child doesn't open a middle divider.
            if (getChildAt(i).getVisibility() == View.VISIBLE)
            {
                return true;
            }
        }
        return false;
    }

    private boolean allGoneBeforeThisChild(int child)
    {
        for (int i = 0; i < child; i++)
        {
            if (getChildAt(i).getVisibility() != View.GONE)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回分割线占用后的边距, 没有分割线时还原原来的边距
     */
    private int dividerMargin(Map<LayoutParams, int[]> saved, LayoutParams params, int margin, boolean hasDivider)
    {
        // Example: topMargin 10, size 2. The first call saves {10, 2} and returns 2; later calls
        // see 2 and keep 10, and once the divider goes they return 10 and remove the entry. If the
        // margin was set to 5 in between, 5 differs from 2, so 5 becomes the new original.
        int[] entry = saved.get(params);
        if (entry != null && entry[1] != margin)
        {
            // 边距在外部被修改过, 以当前值为准
            entry = null;
        }
        if (hasDivider)
        {
            // Keeps the first original across repeated measures, and records the size now set so
            // that outside changes can be spotted.
            saved.put(params, new int[]{entry != null ? entry[0] : margin, mDividerSize});
            return mDividerSize;
        }
        saved.remove(params);
        return entry != null ? entry[0] : margin;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children draw first, so the dividers lie on top of them.
        super.dispatchDraw(canvas);

        if (getOrientation() == LinearLayout.VERTICAL)
        {
            drawDividersVertical(canvas);
        }
        else
        {
            drawDividersHorizontal(canvas);
        }
    }

    /**
     * 竖直方向绘制分隔线 绘制水平的分隔线
     *
     * @param canvas 画布
     */
    private void drawDividersVertical(Canvas canvas)
    {
        // Draws one divider for each index that hasDividerChildAt picks, plus the end one; it uses
        // the same test as measure, so each divider falls in the room reserved for it.
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            if (hasDividerChildAt(i))
            {
                if (child != null && child.getVisibility() != GONE)
                {
                    final LayoutParams layoutParams = (LayoutParams)child.getLayoutParams();
                    // The child's top minus its margin is where its reserved room starts, since
                    // measure set that margin to mDividerSize.
                    final int bottom = child.getTop() - layoutParams.topMargin;
                    drawHorizontalDivider(canvas, bottom, i == 0);
                }
                else if (i == 0)
                {
                    // A gone first child leaves no edge to measure from, so the begin divider sits
                    // at the top padding.
                    drawHorizontalDivider(canvas, getPaddingTop(), true);
                }
            }
        }
        if (hasDividerChildAt(count))
        {
            // The end divider fills the last mDividerSize pixels above the bottom padding, the
            // room the last child's bottom margin left.
            int bottom = getMeasuredHeight() - getPaddingBottom() - mDividerSize;
            drawHorizontalDivider(canvas, bottom, true);
        }
    }

    /**
     * 绘制水平的分隔线
     *
     * @param canvas 画布
     * @param bottom 底部的值
     * @param isFirst 是否是第一个分割线
     */
    private void drawHorizontalDivider(Canvas canvas, int bottom, boolean isFirst)
    {
        // Example: padding 0, width 360, bottom 100, size 2, left inset 16 and other insets 0,
        // with isFirst false, give the rectangle (16, 100, 360, 102).
        final int tLeft = getPaddingLeft() + (isFirst ? 0 : mDividerPaddingLeft);
        final int tTop = bottom + (isFirst ? 0 : mDividerPaddingTop);
        final int right = getWidth() - getPaddingRight() - (isFirst ? 0 : mDividerPaddingRight);
        final int tBottom = bottom + mDividerSize - (isFirst ? 0 : mDividerPaddingBottom);
        // A set drawable is stretched over the bounds; otherwise the paint fills them.
        if (mDividerDrawable != null)
        {
            mDividerDrawable.setBounds(tLeft, tTop, right, tBottom);
            mDividerDrawable.draw(canvas);
        }
        else
        {
            canvas.drawRect(tLeft, tTop, right, tBottom, mColorPaint);
        }
    }

    /**
     * 水平方向绘制分隔线 绘制垂直的分隔线
     *
     * @param canvas 画布
     */
    private void drawDividersHorizontal(Canvas canvas)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            if (hasDividerChildAt(i))
            {
                if (child != null && child.getVisibility() != GONE)
                {
                    final LayoutParams layoutParams = (LayoutParams)child.getLayoutParams();
                    final int left = child.getLeft() - layoutParams.leftMargin;
                    drawVerticalDivider(canvas, left, i == 0);
                }
                else if (i == 0)
                {
                    drawVerticalDivider(canvas, getPaddingLeft(), true);
                }
            }
        }
        if (hasDividerChildAt(count))
        {
            int left = getMeasuredWidth() - getPaddingRight() - mDividerSize;
            drawVerticalDivider(canvas, left, true);
        }
    }

    /**
     * 绘制垂直的分隔线
     *
     * @param canvas 画布
     * @param left 左边的值
     * @param isFirst 是否是第一个分割线
     */
    private void drawVerticalDivider(Canvas canvas, int left, boolean isFirst)
    {
        // Insets act on the strip itself: left and right narrow it from left to left + size, while
        // top and bottom shorten it inside the padding.
        final int tLeft = left + (isFirst ? 0 : mDividerPaddingLeft);
        final int tTop = getPaddingTop() + (isFirst ? 0 : mDividerPaddingTop);
        final int right = left + mDividerSize - (isFirst ? 0 : mDividerPaddingRight);
        final int bottom = getHeight() - getPaddingBottom() - (isFirst ? 0 : mDividerPaddingBottom);
        if (mDividerDrawable != null)
        {
            mDividerDrawable.setBounds(tLeft, tTop, right, bottom);
            mDividerDrawable.draw(canvas);
        }
        else
        {
            canvas.drawRect(tLeft, tTop, right, bottom, mColorPaint);
        }
    }
}
