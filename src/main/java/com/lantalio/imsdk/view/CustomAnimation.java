/*
 * Shakes a view by translating it by 20 * sin(50 * t) pixels on both axes at once, which runs
 * about eight cycles over the animation; at t = 0.5 the offset is 20 * sin(25), about -2.6 pixels
 * on each axis.
 */
package com.lantalio.imsdk.view;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CustomAnimation extends Animation {
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        matrix.setTranslate(20 * (float) Math.sin(50 * interpolatedTime), 20 *(float) Math.sin( 50 * interpolatedTime));
        // 沿对角线方向来回平移的抖动动画
        super.applyTransformation(interpolatedTime, t);
    }
}
