/*
 * Two tests drive train plugins through a PluginManager and a RecordingBridge with no web view.
 * The first registers the open and close screen-light plugins and follows the wake lock that
 * ShadowPowerManager reports as the latest: it must be held after the open message and released
 * after the close message. The second sends a string under "toMD5" and expects its lowercase hex
 * MD5 digest under "result".
 */
package com.lantalio.atom.train.hyplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.PowerManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.RecordingBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** The train pages' calls that keep the screen lit, let it go, and hash a string. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenLightAndMD5PluginTest {

    @Test
    public void openHoldsTheScreenLockAndCloseReleasesIt() {
        PluginManager manager = new PluginManager();
        manager.addPlugin(OpenScreenLightPlugin.class.getName());
        manager.addPlugin(CloseScreenLightPlugin.class.getName());
        RecordingBridge bridge = new RecordingBridge();

        manager.receiverMsg(bridge.call(null, "train.openScreenLight", new JSONObject()));
        // Taken right after the open call, so this is the lock that call acquired; the close call
        // must release this same object.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        manager.receiverMsg(bridge.call(null, "train.closeScreenLight", new JSONObject()));
        assertFalse(lock.isHeld());
    }

    @Test
    public void md5AnswersTheHexDigestOfTheGivenString() {
        PluginManager manager = new PluginManager();
        manager.addPlugin(MD5Plugin.class.getName());
        RecordingBridge bridge = new RecordingBridge();
        JSONObject data = new JSONObject();
        data.put("toMD5", "abc");

        manager.receiverMsg(bridge.call(null, "train.calculateMD5", data));

        assertTrue(bridge.success);
        // Thirty-two lowercase hex characters, two for each of the 16 digest bytes, for the input
        // "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", bridge.data.getString("result"));
    }
}
