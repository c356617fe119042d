/*
 * Drives an OnOffButton with synthetic touches inside a real activity window. A tap while enabled
 * toggles the checked state and tells the listener once, with the new value. A tap while disabled
 * is refused and changes nothing. The listener records each value it hears in a list so the number
 * of calls can be checked.
 */
package com.lantalio.ochatsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnOffButtonTest {

    @Test
    public void tapFlipsTheSwitchAndTellsTheListenerUnlessDisabled() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OnOffButton button = new OnOffButton(activity);
        activity.setContentView(button);
        final List<Boolean> heard = new ArrayList<>();
        button.setOnCheckedChangeListener(new OnOffButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(OnOffButton view, boolean on) {
                heard.add(on);
            }
        });
        // A measure spec of 0 means UNSPECIFIED with size 0, so the button falls back to its own
        // default size, which the test expects to be 72 pixels wide.
        button.measure(0, 0);
        assertEquals(72, button.getMeasuredWidth());

        tap(button);
        assertTrue(button.isChecked());
        assertEquals(1, heard.size());
        assertTrue(heard.get(0));

        button.setEnabled(false);
        // A disabled button returns false for the up event, and both the checked state and the
        // listener count stay as they were.
        assertFalse(tap(button));
        assertTrue(button.isChecked());
        assertEquals(1, heard.size());
    }

    /**
     * Sends a down and an up at the same instant and point, and returns the button's answer to the
     * up event.
     */
    private static boolean tap(OnOffButton button) {
        long now = SystemClock.uptimeMillis();
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
