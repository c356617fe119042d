/*
 * Shows the back icon turned 180 degrees as a forward arrow that reacts to touch. Construction
 * builds a StateListDrawable: when pressed or focused it shows the rotated pressed icon under a
 * white radial glow, and in every other state the rotated normal icon. drawableStateChanged
 * records whether the view is pressed and invalidates, and onDraw tints the current image white
 * while it is not pressed.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantalio.atom.uc.R;

public class RightForwardImageView extends ImageView {

    private PorterDuffColorFilter normalFilter, pressedFilter;
    /**
     * Written by drawableStateChanged and read by onDraw.
     */
    private boolean pressed = false;

    public RightForwardImageView(Context context) {
        super(context);
        initDrawables();
    }

    public RightForwardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }


    public RightForwardImageView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    /**
     * SRC_ATOP with a solid colour keeps each pixel's alpha but replaces its colour, so the icon's
     * visible shape turns white.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!pressed) {
            getDrawable().setColorFilter(normalFilter);
        }
        super.onDraw(canvas);
    }

    private void initDrawables() {

        this.normalFilter = new PorterDuffColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        this.pressedFilter = new PorterDuffColorFilter(getResources().getColor(R.color.atom_uc_atom_pub_back_pressed_color), PorterDuff.Mode.SRC_ATOP);

        // 创建selector效果
        Resources res = getResources();
        Bitmap tmp = BitmapFactory.decodeResource(res, R.drawable.atom_uc_icon_back_pressed);
        Bitmap nof = BitmapFactory.decodeResource(res, R.drawable.atom_uc_icon_back);
        Matrix m = new Matrix();
        // A half turn makes the back arrow point the other way while keeping width and height.
        m.postRotate(180);
        // No filtering is needed, since a 180-degree turn maps pixels one to one.
        Bitmap btmP = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(),
                m, false);
        Bitmap btmN = Bitmap.createBitmap(nof, 0, 0, nof.getWidth(), nof.getHeight(),
                m, false);
        // A white glow whose alpha falls outward from 0xcc at the centre to fully transparent;
        // orientation does not apply to a radial gradient.
        GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xccffffff, 0x66ffffff, 0x00ffffff});
        pressed.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        pressed.setGradientCenter(0.5f, 0.5f);
        LayerDrawable ld = new LayerDrawable(new Drawable[]{new BitmapDrawable(btmP), pressed});
        // Zero insets make both layers fill the same bounds, so the glow lies over the icon.
        ld.setLayerInset(0, 0, 0, 0, 0);
        ld.setLayerInset(1, 0, 0, 0, 0);
        // Entries are matched in order and the first that fits wins: pressed, then focused, then
        // enabled, then the empty set, which matches any state, such as a disabled view. A
        // pressed, enabled view therefore shows the glow.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(
                new int[]{android.R.attr.state_pressed},
                ld);
        drawable.addState(
                new int[]{android.R.attr.state_focused},
                ld);
        drawable.addState(
                new int[]{android.R.attr.state_enabled},
                new BitmapDrawable(btmN));
        drawable.addState(
                new int[]{},
                new BitmapDrawable(btmN));
        setImageDrawable(drawable);
    }

    /**
     * Runs on every drawable-state change. It sets pressed when state_pressed is present and
     * clears it otherwise, invalidating in both cases so onDraw sees the new value.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        for (int state : drawableState) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
                invalidate();
                return;
            }
        }
        pressed = false;
        invalidate();
    }
}
