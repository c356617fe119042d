package com.lantalio.react.base.stack;

import static org.junit.Assert.assertEquals;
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
    public void aReactPageOpensInTheFirstFreeScreenOfThePool() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        QReactNative.startReactActivity(new RouterContext(from), "train_rn", "OrderList", "{\"id\":7}", null,
                false, -1, -1, -1);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(QReactNativeActivity1.class.getName(), started.getComponent().getClassName());
        assertEquals("train_rn", started.getStringExtra("hybridid"));
        assertEquals("OrderList", started.getStringExtra("module"));
        assertEquals("{\"id\":7}", started.getBundleExtra("initProps").getString("qJsonInitProps"));
    }
}
