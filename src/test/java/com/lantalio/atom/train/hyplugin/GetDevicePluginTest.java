/*
 * Sends an empty "train.deviceInfo" message with no web view through a PluginManager that holds
 * only GetDevicePlugin, then checks the JSON the RecordingBridge captured. The expected values are
 * read from the same sources at test time, Build.MODEL and GlobalEnv's vid and uid, so the test
 * follows whatever Robolectric and the environment supply rather than fixed strings.
 */
package com.lantalio.atom.train.hyplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.RecordingBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A train page asks for the device it runs on ("train.deviceInfo"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetDevicePluginTest {

    @Test
    public void thePageGetsTheDeviceAndTheAppIds() {
        PluginManager manager = new PluginManager();
        manager.addPlugin(GetDevicePlugin.class.getName());
        RecordingBridge bridge = new RecordingBridge();
        manager.receiverMsg(bridge.call(null, "train.deviceInfo", new JSONObject()));

        assertTrue(bridge.success);
        JSONObject info = bridge.data;
        assertEquals("android", info.getString("platform"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(GlobalEnv.getInstance().getVid(), info.getString("vid"));
        assertEquals(GlobalEnv.getInstance().getUid(), info.getString("uid"));
        // Only a positive width is required, since the exact number depends on Robolectric's
        // default display.
        assertTrue(info.getIntValue("screenWidth") > 0);
    }
}
