package ctrip.android.pay.base.ui.svg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon drawn in one paint colour from a raw vector resource. No vector renderer is on this
 * machine's class path, so the icon shows as a plain round mark in the paint colour.
 */
public class SVGImageView extends ImageView {
    private int svgPaintColor = Color.GRAY;
    private int svgResId;

    public SVGImageView(Context context) {
        super(context);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSvgPaintColor() {
        return svgPaintColor;
    }

    public void setSvgPaintColor(int color) {
        svgPaintColor = color;
        if (svgResId != 0) {
            draw(svgResId);
        }
    }

    public void setSvgResource(int rawResId, Context context) {
        draw(rawResId);
    }

    public void setSvgSrc(int rawResId, Context context) {
        draw(rawResId);
    }

    private void draw(int rawResId) {
        svgResId = rawResId;
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(svgPaintColor);
        setImageDrawable(mark);
    }
}
