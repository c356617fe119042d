/*
 * Declares a floating window: its listener, display duration, gravity plus offsets, animation,
 * background, the hosted view, and calls to show it, cancel it and check whether it is showing.
 */
package com.lantalio.qimsdk.push;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IWindow {

    void setOnWindowListener(OnWindowListener listener);

    /**
     * The parameter name gives the unit as seconds.
     */
    void setDuration(long second);

    void resetDuration(long second);

    void setGravity(int gravity);

    // xyoffset叠加在gravity指向的位置上
    void setXYCoordinates(int xOffset, int yOffset);

    void setAnimation(int animationId);

    int getXOffset();

    int getYOffset();

    View getView();

    void setBackgroundDrawable(Drawable drawable);

    void setBackgroundResource(int resId);

    void show();

    void cancel();

    boolean isShowing();

}
