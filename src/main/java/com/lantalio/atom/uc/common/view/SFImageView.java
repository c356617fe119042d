/*
 * Tints its drawable by state with colour filters read from attributes (disabled, pressed, or
 * normal). When haloRadius is set and a source drawable exists, it also wraps that drawable in a
 * StateListDrawable that lays a radial white glow over it while enabled and pressed. The
 * constructor builds the filters and the halo. onLayout sizes the halo from the measured size,
 * drawableStateChanged records the pressed flag and invalidates, and onDraw picks the filter.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantalio.atom.uc.R;
import com.lantalio.tools.log.QLog;

public class SFImageView extends ImageView {

    /**
     * -1 means no halo; any other value is a fraction of the smaller measured side.
     */
    private float haloRadius = -1;
    private PorterDuffColorFilter normalFilter, pressedFilter,disabledFilter;
    private GradientDrawable haloDrawable;
    private boolean pressed;

    public SFImageView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray ta = null;
        // If reading attributes throws, the error is logged, ta stays null, no filters or halo are
        // built and the view keeps plain ImageView behaviour.
        try {
            ta = context.obtainStyledAttributes(attr, R.styleable.SFImageView);
        } catch (Exception e) {
            QLog.e(e);
        }
        if (ta != null) {
            haloRadius = ta.getFloat(R.styleable.SFImageView_haloRadius, -1);
            // -1 is the sentinel for unset; since it equals opaque white as a colour, that colour
            // also leaves the filter null.
            int nc = ta.getColor(R.styleable.SFImageView_normalColor, -1);
            if (nc != -1) {
                normalFilter = new PorterDuffColorFilter(nc, PorterDuff.Mode.SRC_ATOP);
            }
            int pc = ta.getColor(R.styleable.SFImageView_pressedColor, -1);
            if (pc != -1) {
                pressedFilter = new PorterDuffColorFilter(pc, PorterDuff.Mode.SRC_ATOP);
            }
            int dc = ta.getColor(R.styleable.SFImageView_disabledColor,-1);
            if(dc != -1) {
                disabledFilter = new PorterDuffColorFilter(dc,PorterDuff.Mode.SRC_ATOP);
            }
        }
        // The source drawable has already been set by the ImageView constructor from the src
        // attribute, so the halo needs both that and a haloRadius.
        if (getDrawable() != null && haloRadius != -1) {
            haloDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{0xccffffff, 0x66ffffff, 0x00ffffff});
            haloDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            haloDrawable.setGradientCenter(0.5f, 0.5f);
            StateListDrawable drawable = new StateListDrawable();
            LayerDrawable ld = new LayerDrawable(new Drawable[]{getDrawable(), haloDrawable});
            ld.setLayerInset(0, 0, 0, 0, 0);
            ld.setLayerInset(1, 0, 0, 0, 0);
            // Entries are matched in order, so enabled plus pressed gets the glow layer before the
            // plain enabled entry and the empty fallback can match.
            drawable.addState(
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                    ld);
            drawable.addState(
                    new int[]{android.R.attr.state_enabled},
                    getDrawable());
            drawable.addState(
                    new int[]{},
                    getDrawable());
            setImageDrawable(drawable);
        }
        if (ta != null) {
            ta.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float w, h, radius;
        // Example: 100x60 measured with haloRadius 0.5 gives w 50 and h 30, so the glow radius is
        // 30. Without a halo the value is computed but not used.
        w = getMeasuredWidth() * haloRadius;
        h = getMeasuredHeight() * haloRadius;
        radius = w < h ? w : h;
        if (haloDrawable != null) {
            haloDrawable.setGradientRadius(radius);
        }
    }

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

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn at all, including ImageView's own drawing.
        if(getDrawable() == null){
            return;
        }
        // Disabled takes priority over pressed. When normalFilter was never set it is null, and
        // setting a null filter removes any earlier tint.
        if (!isEnabled() && disabledFilter != null) {
            getDrawable().setColorFilter(disabledFilter);
        } else if (pressed && pressedFilter != null) {
            getDrawable().setColorFilter(pressedFilter);
        } else {
            getDrawable().setColorFilter(normalFilter);
        }
        super.onDraw(canvas);
    }
}
