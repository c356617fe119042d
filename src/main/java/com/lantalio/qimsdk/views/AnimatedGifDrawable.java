/*
 * Decodes a GIF stream once into a Movie. On each draw it shows the frame due for the time elapsed
 * since construction, scaled to fill the square bounds set in the constructor. It schedules no
 * redraws of its own, so the picture moves only when something invalidates it.
 */
package com.lantalio.qimsdk.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.InputStream;

/**
 * A GIF emoticon as a drawable of the given size: it draws the frame due at the current time, so
 * each redraw moves the animation on.
 */
public class AnimatedGifDrawable extends Drawable {

    private final Movie movie;
    private final long start = SystemClock.uptimeMillis();

    public AnimatedGifDrawable(InputStream in, int size) {
        movie = Movie.decodeStream(in);
        setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        // An undecodable stream leaves movie null, and a zero width or height would make the scale
        // factors infinite, so nothing is drawn in either case.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        // A GIF without a duration loops over 1000 ms. For example, 2350 ms after start a 1000 ms
        // movie shows its frame at 350 ms.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((SystemClock.uptimeMillis() - start) % duration));
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / (float) movie.width(), getBounds().height() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
