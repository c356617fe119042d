/*
 * Builds a horizontal settings-style row with three parts: a title TextView that can carry a left
 * icon, an optional right-hand view (made a TextView by setRightText), and an arrow TextView that
 * addView keeps as the last child once construction has placed it. onMeasure enlarges the offered
 * height by two divider thicknesses, and onDraw paints a thin line along the top and bottom edges.
 * The attribute constructor reads the ItemLayout styleable, while the one-argument constructor
 * uses fixed defaults. Descendant focus is blocked, so the row as a whole takes focus.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.ViewUtils;

public class ItemLayoutWith2Line extends LinearLayout {

    /**
     * Thickness in pixels of each divider line, taken once from BitmapHelper.dip2px(1) at class
     * load; onMeasure adds it twice to the height.
     */
    private static final int dividerHeight = BitmapHelper.dip2px(1);
    private boolean singleLine;

    private TextView titleView;
    private TextView arrowView;
    /**
     * Optional right-hand child; null until setRightText creates it, and replaced by a new
     * TextView if it holds any other view type.
     */
    private View rightView;

    private Rect topDividerBounds, bottomDividerBounds;
    Paint dividerPaint = new Paint();
    /**
     * Guards addView: false while the constructor adds the title and right view, true once the
     * arrow is in place so later children go before it.
     */
    private boolean arrowAtEnd;
    private boolean showArrow;


    /**
     * Attribute defaults are 16dp text, grey text colour, 5dp icon padding, single line, title
     * weight 1, arrow shown and arrow weight 0.
     */
    public ItemLayoutWith2Line(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(0x99d1d3d4);
        arrowAtEnd = false;
        // Children never take focus, so focus and pressed state belong to the whole row.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);
        setText(ta.getText(R.styleable.ItemLayout_android_text));
        // getDimensionPixelSize already returns pixels, so the unit must be PX or the size would
        // be scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ItemLayout_android_textSize, (int) dpToPx(16)));
        ColorStateList textColor = ta.getColorStateList(R.styleable.ItemLayout_android_textColor);
        setTextColor(textColor == null ? ColorStateList.valueOf(Color.GRAY) : textColor);
        setIcon(ta.getDrawable(R.styleable.ItemLayout_icon));
        titleView.setCompoundDrawablePadding((int) ta.getDimension(R.styleable.ItemLayout_iconMargin, dpToPx(5)));
        setSingleLine(ta.getBoolean(R.styleable.ItemLayout_android_singleLine, true));
        // With weight 1 against the arrow's 0, the title takes the leftover width.
        addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ta.getFloat(R.styleable.ItemLayout_titleWeight, 1)));
        CharSequence rightText = ta.getText(R.styleable.ItemLayout_rightText);
        CharSequence rightTextHint = ta.getText(R.styleable.ItemLayout_rightTextHint);
        // hasRightText starts at -2 from its field initializer, which runs before this body; it
        // becomes 1 only when the text or hint attribute is set, so a row with neither has no
        // right view.
        if (rightText != null || rightTextHint != null) {
            hasRightText = 1;
        }
        if (hasRightText == 1) {
            // Runs before arrowView exists; addView copes because arrowAtEnd is still false and
            // the arrow comparison is short-circuited.
            setRightText(rightText, rightTextHint);
        }
        arrowView = new TextView(context);
        int left = BitmapHelper.iPXToPX(10);
        int topBottom = BitmapHelper.dip2px(3);
        arrowView.setPadding(left, topBottom, topBottom, topBottom);
        arrowView.setText("");
        arrowView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_ic_arrow, 0);
        setShowArrow(ta.getBoolean(R.styleable.ItemLayout_arrow, true));
        addView(arrowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ta.getFloat(R.styleable.ItemLayout_arrowWeight, 0)));
        // Set only after the arrow is added; from here on addView moves the arrow back to the end
        // after any new child.
        arrowAtEnd = true;
        // No attribute may be read from ta after it is recycled.
        ta.recycle();
        // ViewGroups skip onDraw by default; clearing this flag lets the divider lines draw.
        setWillNotDraw(false);
    }

    /**
     * Code-only constructor: no styled attributes, so the title keeps TextView's default
     * appearance, with no icon and no right view, and the arrow is shown.
     */
    public ItemLayoutWith2Line(Context context) {
        super(context);
        dividerPaint.setColor(0x99d1d3d4);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        arrowView = new TextView(context);
        int left = BitmapHelper.iPXToPX(10);
        int topBottom = BitmapHelper.dip2px(3);
        arrowView.setPadding(left, topBottom, topBottom, topBottom);
        arrowView.setText("");
        arrowView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.atom_uc_ic_arrow, 0);
        setShowArrow(true);
        addView(arrowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        arrowAtEnd = true;
        setWillNotDraw(false);
    }

    /**
     * Paints the top line, then LinearLayout's own content shifted down by dividerHeight, then the
     * bottom line. Children are drawn later by dispatchDraw, so the shift does not move them.
     * Example: at 300px high with dividerHeight 3, the lines cover rows 0–2 and 297–299.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are created once and reset to the current size on every draw.
        if (topDividerBounds == null) {
            topDividerBounds = new Rect();
        }
        topDividerBounds.set(0, 0, getWidth(), dividerHeight);
        if (bottomDividerBounds == null) {
            bottomDividerBounds = new Rect();
        }
        bottomDividerBounds.set(0, getHeight() - dividerHeight, getWidth(), getHeight());
        canvas.drawRect(topDividerBounds, dividerPaint);
        // save/restore keeps the translation out of the bottom-line drawing, which uses unshifted
        // coordinates.
        canvas.save();
        canvas.translate(0, dividerHeight);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawRect(bottomDividerBounds, dividerPaint);
    }

    /**
     * Keeps the mode and adds two divider thicknesses to the size. Example: EXACTLY 120px with
     * dividerHeight 3 is measured as EXACTLY 126px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + dividerHeight * 2,
                        MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * All addView overloads end here. Once arrowAtEnd is true, any other child is inserted after
     * the arrow is removed, and the arrow is appended again. For example, [title, arrow] plus
     * addView(x) gives [title, x, arrow]. Re-adding the arrow re-enters this method but takes the
     * else branch.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (arrowAtEnd && !child.equals(arrowView)) {
            removeView(arrowView);
            super.addView(child, index, params);
            super.addView(arrowView);
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * Converts with this view's display metrics, e.g. 16dp at density 2.0 gives 32.0.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Unchecked cast: the caller chooses T, and a wrong choice fails with ClassCastException where
     * the result is assigned; null before any setRightText.
     */
    public <T extends View> T getRightView() {
        return (T) rightView;
    }


    public CharSequence getText() {
        return titleView.getText();
    }


    /**
     * Only a TextView (text gravity) or a LinearLayout (child gravity) is changed; null or any
     * other view is left alone.
     */
    public void setRightViewGravity(int gravity) {
        if (rightView instanceof TextView) {
            ((TextView) rightView).setGravity(gravity);
        } else if (rightView instanceof LinearLayout) {
            ((LinearLayout) rightView).setGravity(gravity);
        }
    }


    public void setIcon(Drawable icon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setIcon(int iconId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }

    private int hasRightText = -2;

    /**
     * Uses no background, right-and-centred gravity and black text.
     */
    public void setRightText(CharSequence text, CharSequence hint) {
        setRightText(text, hint, -1, 0, Color.BLACK);
    }

    /**
     * Reuses the right view when it is already a TextView. Otherwise it swaps in a fresh TextView
     * with a generated id, which addView places just before the arrow. The size is always reset to
     * 16dp, and color is applied last, so it overrides the earlier black.
     */
    public void setRightText(CharSequence text, CharSequence hint, int bgResId, int gravity, int color) {
        if (rightView == null || !(rightView instanceof TextView)) {
            removeView(rightView);
            rightView = new TextView(getContext());
            rightView.setId(ViewUtils.generateViewId());
            addView(rightView);
        }
        ((TextView) rightView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ((TextView) rightView).setTextColor(Color.BLACK);
        ((TextView) rightView).setText(text);
        // 0 means not given and maps to right-aligned, vertically centred text.
        if (gravity == 0) {
            ((TextView) rightView).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            ((TextView) rightView).setGravity(gravity);
        }
        ((TextView) rightView).setHint(hint);
        // -1 means no background; resource 0 removes any background left by an earlier call.
        if (bgResId != -1) {
            ((TextView) rightView).setBackgroundResource(bgResId);
        } else {
            ((TextView) rightView).setBackgroundResource(0);
        }
        ((TextView) rightView).setTextColor(color);
    }

    public void setRightText(String text) {
        setRightText(text, null);
    }


    /**
     * Returns an empty string, not null, when there is no right TextView.
     */
    public String getRightText() {
        if (rightView == null || !(rightView instanceof TextView))
            return "";
        return ((TextView) rightView).getText().toString();
    }

    /**
     * Returns null when the right view is missing or is not a TextView.
     */
    public TextView getRightTextView() {
        if (rightView == null || !(rightView instanceof TextView)) {
            return null;
        }
        return (TextView) rightView;
    }

    /**
     * Single-line titles end with an ellipsis when truncated, while multi-line titles wrap without
     * one.
     */
    public void setSingleLine(boolean isSingleLine) {
        singleLine = isSingleLine;
        titleView.setSingleLine(isSingleLine);
        titleView.setEllipsize(isSingleLine ? TextUtils.TruncateAt.END : null);
    }


    public void setText(CharSequence text) {
        titleView.setText(text);
    }


    public void setTextColor(ColorStateList color) {
        titleView.setTextColor(color);
    }


    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }


    /**
     * Uses TextView's default unit, scaled pixels.
     */
    public void setTextSize(float textSize) {
        titleView.setTextSize(textSize);
    }

    public void setTextSize(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Sets the title's layout gravity within the row, not its text alignment; the params are
     * changed in place and used at the next layout pass.
     */
    public void setTextGravity(int gravity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.gravity = gravity;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden arrow also gives up its width.
     */
    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        arrowView.setVisibility(showArrow ? VISIBLE : GONE);
    }
}
