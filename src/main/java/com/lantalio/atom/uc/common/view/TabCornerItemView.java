/*
 * A LinearLayout that serves as one tab entry. The main constructor inflates a horizontal or
 * vertical layout into itself, keeps the name TextView and an inner background LinearLayout, and
 * stores the normal and selected text colours. Callers set background drawables or resource ids.
 * updateSelectState then sets the background, the text colour and the visibility of an optional
 * attached view to match the selected flag. A red dot flag, switched by setShowRed and
 * setUnshowRed, is painted in dispatchDraw over the children near the top-right corner.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.framework.utils.BitmapHelper;

public class TabCornerItemView extends LinearLayout {
    protected Context context;

    private int layoutId;

    private final boolean initialFlag = false;

    private String nickName;

    private ColorStateList selectedTextColor = null;

    private ColorStateList normalTextColor = null;

    private TextView tvTabName;

    private Drawable selectedBackground;

    private LinearLayout backgroundLayout = null;

    private Drawable normalBackground;

    // 提供给外面的自定义view
    private View layout;

    /**
     * -1 means no resource is set. updateSelectState falls back to these ids only when the
     * matching Drawable for that state is null.
     */
    private int normalBackgroundRes = -1;

    private int selectedBackgroundRes = -1;

    private int index;

    private Paint redPaint;

    private boolean showRed = false;

    /**
     * Dot radius and inset in pixels, converted from dip once when the view is created.
     */
    private int redRadius = BitmapHelper.dip2px(5);

    private int redMargin = BitmapHelper.dip2px(2);

    public TabCornerItemView(Context context, String nickName, int orientation, float textSize,
                             ColorStateList normalTextColor, ColorStateList selectedTextColor) {
        super(context, null);
        this.context = context;
        this.nickName = nickName;
        this.selectedTextColor = selectedTextColor;
        this.normalTextColor = normalTextColor;

        setOrientation(orientation);
        // Any orientation other than HORIZONTAL, VERTICAL included, inflates the vertical layout.
        // setOrientation above has already applied the value to this container.
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
                LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_tab_corner_item_horizontal, this);
                break;
            default:
                LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_tab_corner_item_vertical, this);
        }
        backgroundLayout = (LinearLayout) findViewById(R.id.atom_pub_llBackGroundCenter);
        tvTabName = (TextView) findViewById(R.id.atom_pub_tvTabName);
        // textSize is read as raw pixels, not sp, so callers must pass a value that is already
        // converted.
        tvTabName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvTabName.setTextColor(normalTextColor);
    }

    public TabCornerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabBackground(Drawable selectedBackground, Drawable normalBackground) {
        this.selectedBackground = selectedBackground;
        this.normalBackground = normalBackground;
    }

    /**
     * Drawables take precedence over resource ids, and if neither is set for the requested state
     * the background stays as it was. The custom view is shown only while selected and is GONE
     * otherwise, so it takes no space.
     */
    public final void updateSelectState(boolean isSelected) {
        if (isSelected) {
            if (selectedBackground != null) {
                backgroundLayout.setBackgroundDrawable(selectedBackground);
            } else if (selectedBackgroundRes != -1) {
                backgroundLayout.setBackgroundResource(selectedBackgroundRes);
            }
            // 设置完背景需要显示自定view
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
            tvTabName.setTextColor(selectedTextColor);
        } else {
            if (normalBackground != null) {
                backgroundLayout.setBackgroundDrawable(normalBackground);
            } else if (normalBackgroundRes != -1) {
                backgroundLayout.setBackgroundResource(normalBackgroundRes);
            }
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            tvTabName.setTextColor(normalTextColor);
        }
    }

    public void setShowRed() {
        this.showRed = true;
        // invalidate schedules a redraw so that dispatchDraw can add or drop the dot.
        invalidate();
    }

    public void setUnshowRed() {
        this.showRed = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the dot above the child views. The Paint is created on first
        // use and reused after that.
        super.dispatchDraw(canvas);
        if (showRed) {
            if (redPaint == null) {
                redPaint = new Paint();
                redPaint.setAntiAlias(true);
                redPaint.setColor(Color.RED);
            }
            // The centre is inset by radius plus margin from the right and top edges. For example,
            // width 200px, radius 10px and margin 4px give centre (186, 14).
            int cx = getWidth() - redRadius - redMargin;
            int cy = redRadius + redMargin;
            int r = redRadius;
            canvas.drawCircle(cx, cy, r, redPaint);
        }
    }

    /**
     * Stores both ids and reapplies the current state at once. A Drawable already set for a state
     * still wins over these ids.
     */
    public void setBackgroundRes(int normalBackgroundRes, int selectedBackgroundRes, boolean isSelected) {
        this.normalBackgroundRes = normalBackgroundRes;
        this.selectedBackgroundRes = selectedBackgroundRes;
        updateSelectState(isSelected);
    }

    /**
     * Takes normal first and selected second, the reverse of setTabBackground, and reapplies the
     * state immediately.
     */
    public void setBackgroundRes(Drawable normalBackground, Drawable selectedBackground, boolean isSelected) {
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
        updateSelectState(isSelected);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTabName(CharSequence nameTextId) {
        tvTabName.setText(nameTextId);
    }

    public TextView getTvTabName() {
        return tvTabName;
    }

    public View getLayout() {
        return layout;
    }

    /**
     * Only stores the view. Its visibility follows the next updateSelectState call.
     */
    public void setLayout(View layout) {
        this.layout = layout;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
