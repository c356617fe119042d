/*
 * Image span that scales an emoticon drawable to a fixed height and draws it centred in its line.
 * getDrawable sets the bounds from emojiconSize, keeping the aspect ratio, and from lineHeight,
 * and draw reads those bounds through a weakly referenced cache. The drawable field keeps a strong
 * reference, so the cached entry stays available while the span lives.
 */
package com.lantalio.qimsdk.views.emojiconTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

class EmojiconSpan extends DynamicDrawableSpan {
    private final Context context;
    private final int resourceId;
    private final int emojiconSize;
    private final int lineHeight;
    private Drawable drawable;

    private int scaledHeight;
    private int scaledWidth;
    private int verticalOffset;

    private WeakReference<Drawable> mDrawableRef;

    public EmojiconSpan(Context context, Drawable drawable, int imgWidth,
                        int imgHeight) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        this.context = context;
        this.drawable = drawable;
        // The only constructor always takes a drawable, so resourceId stays 0 and getDrawable
        // takes its else branch.
        this.resourceId = 0;
        this.emojiconSize = imgWidth;
        this.scaledHeight = imgWidth;
        this.scaledWidth = imgWidth;
        this.lineHeight = imgHeight;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                drawable = context.getResources().getDrawable(resourceId);

                scaledHeight = emojiconSize;
                scaledWidth = scaledHeight * drawable.getIntrinsicWidth()
                        / drawable.getIntrinsicHeight();

                // Center the scaled drawable vertically within the line height
                verticalOffset = (lineHeight - scaledHeight) / 2;
                drawable.setBounds(0, verticalOffset, scaledWidth,
                        verticalOffset + scaledHeight);
            } catch (Exception e) {
            }
        } else {
            if (resourceId == 0) {
                scaledHeight = emojiconSize;
                // Width keeps the aspect ratio; e.g. size 60 with a 120x96 image gives width 75,
                // and lineHeight 48 gives verticalOffset -6, so the bounds are 0,-6 to 75,54.
                scaledWidth = scaledHeight * drawable.getIntrinsicWidth()
                        / drawable.getIntrinsicHeight();

                verticalOffset = (lineHeight - scaledHeight) / 2;
                drawable.setBounds(0, verticalOffset, scaledWidth,
                        verticalOffset + scaledHeight);
            }
        }

        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NotNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        int yy = bottom - b.getBounds().bottom;
        // Always true here, since the constructor passes ALIGN_BASELINE.
        if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
            yy = (bottom - top) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
            yy += top;
            // Subtracting verticalOffset cancels the offset baked into the bounds; e.g. top 0,
            // bottom 80, height 60 and offset -6 give 16, placing the image from 10 to 70, centred
            // at 40.
            yy -= verticalOffset;
        }

        canvas.translate(x, yy);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        if (mDrawableRef == null || mDrawableRef.get() == null) {
            mDrawableRef = new WeakReference<>(getDrawable());
        }
        return mDrawableRef.get();
    }
}
