/*
 * Checks that SwitchButton calls its OnStateChangedListener for user input, a click or a drag of
 * the thumb, and not for toggleSwitch called from code, even from inside the listener. The drag
 * test gives the switch sized drawables and lays it out first, since the touch positions are taken
 * from its measured width and height.
 */
package com.lantalio.pay.inner.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The switch tells its listener of a tap only; the code sets it quietly. */
@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void aTapIsHeardAndTheCodesAnswerIsNot() {
        SwitchButton button = new SwitchButton(Robolectric.buildActivity(Activity.class).setup().get());
        final StringBuilder heard = new StringBuilder();
        button.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchButton switchButton) {
                heard.append("on;");
                // Sets the state the tap asked for; a callback from this call would add a second
                // "on;", which the check below rules out.
                switchButton.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(SwitchButton switchButton) {
                heard.append("off;");
                // The listener may refuse: the switch goes back on.
                switchButton.toggleSwitch(true);
            }
        });

        button.performClick();
        assertEquals("on;", heard.toString());
        assertTrue(button.isChecked());
        // The second click asks for off; the listener puts the switch back on, so it ends checked.
        button.performClick();
        assertEquals("on;off;", heard.toString());
        assertTrue(button.isChecked());
        // Set from code, so the listener hears nothing.
        button.toggleSwitch(false);
        assertEquals("on;off;", heard.toString());
    }

    /**
     * setSize gives the drawable an intrinsic width and height; a new GradientDrawable has none.
     */
    private static GradientDrawable box(int width, int height) {
        GradientDrawable box = new GradientDrawable();
        box.setSize(width, height);
        return box;
    }

    @Test
    public void aDragOfTheThumbIsHeard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton button = new SwitchButton(activity);
        // This build's theme gives the switch no thumb or track: one of 40 by 40 on one of 80 by 40.
        button.setThumbDrawable(box(40, 40));
        button.setTrackDrawable(box(80, 40));
        activity.setContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idling runs the pending layout, so getWidth and getHeight below are the measured sizes
        // rather than 0.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final StringBuilder heard = new StringBuilder();
        button.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchButton switchButton) {
                heard.append("on;");
            }

            @Override
            public void toggleToOff(SwitchButton switchButton) {
                heard.append("off;");
            }
        });

        // The thumb, on the left, is dragged to the right end.
        int y = button.getHeight() / 2;
        int right = button.getWidth() - 1;
        long t = SystemClock.uptimeMillis();
        // Down one pixel in from the left edge, then moves to the middle and to the last column,
        // with times rising over 600 ms as in a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, right / 2, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, right, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, right, y, 0));
        // Runs what the switch posted after the up, before its state is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(button.isChecked());
        // A single "on;": the drag is reported once.
        assertEquals("on;", heard.toString());
    }
}
