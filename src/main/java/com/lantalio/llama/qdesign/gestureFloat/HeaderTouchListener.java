/*
 * Receives each touch event MeasuredLinearLayout dispatches, without consuming it.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import android.view.MotionEvent;

public interface HeaderTouchListener {
    void onTouchHandler(MotionEvent event);
}
