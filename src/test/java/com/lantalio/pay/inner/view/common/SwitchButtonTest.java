/*
 * A tap through performClick calls toggleToOn or toggleToOff on the listener, which may set the
 * final state itself with toggleSwitch. Calling toggleSwitch from code does not reach the
 * listener. A StringBuilder records each callback so that their order and count can be compared.
 */
package com.lantalio.pay.inner.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The switch tells its listener of a tap only; the code sets it quietly. */
@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void aTapIsHeardAndTheCodesAnswerIsNot() {
        SwitchButton button = new SwitchButton(Robolectric.buildActivity(Activity.class).setup().get());
        // Declared final so the anonymous listener can append to it.
        final StringBuilder heard = new StringBuilder();
        button.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchButton switchButton) {
                heard.append("on;");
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
        // The second tap is heard as off, but the listener's toggleSwitch(true) leaves the switch
        // checked.
        button.performClick();
        assertEquals("on;off;", heard.toString());
        assertTrue(button.isChecked());
        // Set from code, the switch tells nobody, so the record stays as it was.
        button.toggleSwitch(false);
        assertEquals("on;off;", heard.toString());
    }
}
