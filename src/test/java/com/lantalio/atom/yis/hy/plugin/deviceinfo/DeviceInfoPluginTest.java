/*
 * Registers DeviceInfoPlugin as a global plug-in, sends an "app.getAppInfo" call through a
 * RecordingBridge into a new PluginManager, and checks the answer the bridge recorded. That answer
 * carries the scheme and vid from GlobalEnv, the platform name and the yis version code, with no
 * hyVersion key.
 */
package com.lantalio.atom.yis.hy.plugin.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.lib.platform.YisPlatformInfo;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.RecordingBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A yis page asks which app it runs in ("app.getAppInfo"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoPluginTest {

    @Test
    public void theAppInfoNamesTheAppAndTheYisVersionInsteadOfTheContainers() {
        // The plug-in is registered before the manager that handles the call is created.
        PluginManager.addGlobalPlugin(DeviceInfoPlugin.class.getName());
        RecordingBridge bridge = new RecordingBridge();
        new PluginManager().receiverMsg(bridge.call(null, "app.getAppInfo", null));

        assertTrue(bridge.success);
        JSONObject info = bridge.data;
        assertEquals(GlobalEnv.getInstance().getScheme(), info.getString("scheme"));
        assertEquals(GlobalEnv.getInstance().getVid(), info.getString("vid"));
        assertEquals("android", info.getString("platform"));
        assertEquals(YisPlatformInfo.yisPlatformVersionCode(), info.get("yisVersion"));
        // The container's own version is left out, so only the yis version describes the page's
        // runtime.
        assertFalse(info.containsKey("hyVersion"));
    }
}
