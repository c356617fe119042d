/*
 * Clears the LocalBroadcastManager singleton, then initialises Sherlock, which registers its
 * receiver with the new instance. It sends the mobile-login-success broadcast and waits until
 * RC.javaString is filled. It then checks that the result holds an emulator entry and that the
 * risk-control info has a local vpn entry. RC.nativeJson must stay null.
 */
package com.lantalio.lib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.lantalio.lib.riskcontrol.RC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sherlock's receiver, registered at init, runs the local risk checks after a phone login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageReceiverTest {

    @Before
    public void dropOtherApplicationsReceivers() throws Exception {
        // LocalBroadcastManager is one per process: the receivers that the app's start registered
        // for an earlier test's Application would get this test's broadcast.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private, so reflection must open it before writing.
        instance.setAccessible(true);
        // With the instance null, the next getInstance builds a new manager with no receivers.
        instance.set(null, null);
    }

    @Test
    public void aPhoneLoginRunsTheLocalChecksIntoTheRiskInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears any value left by an earlier run, so the wait below ends only on this test's
        // result.
        RC.javaString = null;
        Sherlock.getInstance().init(app);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MessageReceiver.MESSAGE_MOBILELOGIN_SUCCESS));
        // LocalBroadcastManager delivers on the main looper, so nothing reaches the receiver until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to about 10 seconds; the loop implies the checks finish after the broadcast has
        // been delivered.
        for (int i = 0; i < 100 && RC.javaString == null; i++) {
            Thread.sleep(100);
        }

        assertNotNull(RC.javaString);
        assertTrue(JSON.parseObject(RC.javaString).containsKey("emulator"));
        assertTrue(JSON.parseObject(RC.getRiskControlInfo(app)).getJSONObject("local").containsKey("vpn"));
        // This flow fills only the Java-side result and leaves the native one unset.
        assertNull(RC.nativeJson);
    }
}
