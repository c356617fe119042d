package com.lantalio.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.RecordingBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A project comes with the plugins that @QPlugin registers for its hybrid id (the generated
 * tables): a train page's call reaches train's MD5 plugin; another id doesn't know it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectManagerTest {

    @Test
    public void aProjectAnswersWithThePluginsRegisteredForItsId() {
        JSONObject data = new JSONObject();
        data.put("toMD5", "abc");
        RecordingBridge bridge = new RecordingBridge();
        ProjectManager.getInstance().getProject("train_sino_hy").getPluginManager()
                .receiverMsg(bridge.call(null, "train.calculateMD5", data));
        assertTrue(bridge.success);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", bridge.data.getString("result"));

        ProjectManager.getInstance().getProject("no_such_hybrid").getPluginManager()
                .receiverMsg(bridge.call(null, "train.calculateMD5", data));
        assertEquals(10001, bridge.errorCode);
    }
}
