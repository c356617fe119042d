/*
 * Checks that starting a React page from a plain activity launches one of the numbered container
 * activities in this package and hands the container its hybrid id, module name and JSON init
 * props as intent extras.
 */
package com.lantalio.react.base.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lantalio.react.QReactNative;
import com.lantalio.react.base.stack.container.QReactNativeActivity1;
import com.lantalio.router.data.RouterContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QActivityStackManagerTest {

    @Test
    public void aReactPageOpensInAFreeScreenOfThePool() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // The trailing false and three -1 values pass through unchanged; only the resulting intent
        // is asserted, so their effect is not checked here.
        QReactNative.startReactActivity(new RouterContext(from), "train_rn", "OrderList", "{\"id\":7}", null,
                false, -1, -1, -1);

        // Robolectric records the launch instead of performing it, so the intent is read back from
        // the source activity's shadow.
        Intent started = shadowOf(from).getNextStartedActivity();
        // A free slot of the screen pool (the pool is process-wide, so earlier pages hold some).
        assertTrue(started.getComponent().getClassName().startsWith(QReactNativeActivity1.class.getPackage().getName() + ".QReactNativeActivity"));
        assertEquals("train_rn", started.getStringExtra("hybridid"));
        assertEquals("OrderList", started.getStringExtra("module"));
        // The init props arrive inside a Bundle extra, with the raw JSON text kept under its own
        // key and not parsed into fields.
        assertEquals("{\"id\":7}", started.getBundleExtra("initProps").getString("qJsonInitProps"));
    }
}
