package com.lantalio.ochatsdk.entry.uc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lantalio.imsdk.R;

public class DrawUtils {

    /**
     * 绘制红色数字图标
     */
    public static Drawable drawNumberOboveView(int msgNumber, Context context, Drawable drawable) {
        // For msgNumber <= 0 the drawable is returned as passed, including null.
        if (msgNumber > 0) {
            drawable = (drawable != null ? drawable : context.getResources().getDrawable(R.drawable.pub_imsdk_default_headportraits));
            // Only a BitmapDrawable works here; any other type throws ClassCastException.
            BitmapDrawable tempPortraiDrawable = (BitmapDrawable) drawable;
            Bitmap tempBmp = tempPortraiDrawable.getBitmap();
            // Canvas needs a mutable bitmap, so the badge is drawn on a mutable ARGB_8888 copy and
            // the source is left untouched.
            Bitmap tempBitmap = tempBmp.copy(Bitmap.Config.ARGB_8888, true);
            int w = tempBitmap.getWidth();
            int h = tempBitmap.getHeight();
            Paint paintTemp = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintTemp.setTextAlign(Paint.Align.CENTER);
            Typeface font = Typeface.DEFAULT_BOLD;
            paintTemp.setTypeface(font);
            paintTemp.setStyle(Paint.Style.FILL);
            paintTemp.setStrokeWidth(tempBitmap.getWidth() / 50);
            // 数字区域
            paintTemp.setTextSize(DisplayUtils.sp2px(context, tempBitmap.getWidth() / 15));
            paintTemp.setColor(Color.WHITE);
            // 红点区域
            Paint paintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintRed.setColor(Color.RED);
            Canvas canvas = new Canvas(tempBitmap);
            String msgStr = String.valueOf(msgNumber);
            if (msgNumber > 99) {
                msgStr = "99+";
            }
            // Badge position: for a 120x130 bitmap, cx=100 and cy=35. The circle is centred at
            // (100,25) with radius 20, and the text baseline sits at y=35.
            int cx = 5 * w / 6;
            int cy = 7 * h / 26;
            canvas.drawCircle(cx, cy - 10, tempBitmap.getWidth() / 6, paintRed);
            canvas.drawText(msgStr, cx, cy, paintTemp);
            canvas.save();
            tempPortraiDrawable = new BitmapDrawable(context.getResources(), tempBitmap);
            drawable = tempPortraiDrawable;

        }
        return drawable;
    }


    /**
     * 在位图副本上绘制红色数字角标，并回收传入的位图
     */
    public static Bitmap drawNumberView(int msgNumber, Context context, Drawable drawable,
            Bitmap tempBmp) {
        // For msgNumber <= 0 the input bitmap is returned as is and is not recycled.
        if (msgNumber > 0) {
            Paint paintTemp = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintTemp.setTextAlign(Paint.Align.CENTER);
            Typeface font = Typeface.DEFAULT_BOLD;
            paintTemp.setTypeface(font);
            paintTemp.setStyle(Paint.Style.FILL);
            paintTemp.setStrokeWidth(tempBmp.getWidth() / 50);
            String msgStr = String.valueOf(msgNumber);
            // 数字区域
            if (msgNumber > 99) {
                msgStr = "99+";
                // "99+" gets width/20 instead of width/15 so three characters fit inside the
                // circle.
                paintTemp.setTextSize(DisplayUtils.sp2px(context, tempBmp.getWidth() / 20));
            } else {
                paintTemp.setTextSize(DisplayUtils.sp2px(context, tempBmp.getWidth() / 15));
            }

            paintTemp.setColor(Color.WHITE);
            Paint paintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintRed.setColor(Color.RED);
            Bitmap tempBitmap = tempBmp.copy(Bitmap.Config.ARGB_8888, true);

            int w = tempBitmap.getWidth();
            int h = tempBitmap.getHeight();
            Canvas canvas = new Canvas(tempBitmap);

            int cx = 5 * w / 6;
            int cy = 7 * h / 26;
            canvas.drawCircle(cx, cy - 10, tempBmp.getWidth() / 6, paintRed);
            canvas.drawText(msgStr, cx, cy, paintTemp);
            canvas.save();
            BitmapDrawable tempPortraiDrawable = new BitmapDrawable(context.getResources(), tempBitmap);
            tempBmp.recycle();
            tempBmp = tempPortraiDrawable.getBitmap();

        }
        return tempBmp;
    }
}
