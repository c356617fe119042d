/*
 * Checks that the module's initialQAppState constant follows the foreground state that
 * ForegroundUtil tracks. It reads active while an activity is started and background once that
 * activity is stopped.
 */
package com.lantalio.react.modules.QAppState;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lantalio.react.TestReactSdk;
import com.lantalio.react.utils.ForegroundUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QAppStateModuleTest {

    @Test
    public void initialStateFollowsWhetherAnActivityIsStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Process state is reset and ForegroundUtil is set up before the activity is built, and
        // the first check depends on that activity's start.
        TestReactSdk.newProcess();
        ForegroundUtil.init(app);
        ReactApplicationContext context = new ReactApplicationContext(app);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A new module is built for each reading, so each reading reflects the state at that
        // moment.
        assertEquals("active", new QAppStateModule(context).getConstants().get("initialQAppState"));

        controller.pause().stop();
        assertEquals("background", new QAppStateModule(context).getConstants().get("initialQAppState"));
    }
}
