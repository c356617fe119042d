/*
 * Starts the IM app module and takes the plugin manager of the vacation_home project. It then
 * sends two "vacation.browse.history" calls through a RecordingBridge, which counts the answers
 * and keeps the last one. A call without a supplierID gets no answer. A call with one gets a
 * single successful answer carrying an empty object.
 */
package com.lantalio.imsdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.im.QunarImApp;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.plugin.PluginManager;
import com.lantalio.hy.plugin.RecordingBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The vacation page asks for a supplier's browse history ("vacation.browse.history"); the IM
 * module gives the vacation project that plugin when the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QchatBrowseHistoryPluginTest {

    @Test
    public void aSupplierWithNoHistoryGetsAnEmptyAnswerAndACallWithoutSupplierNone() {
        // Called only for its side effect: starting the module is what gives vacation_home the
        // plugin.
        QunarImApp.getInstance();
        PluginManager manager = ProjectManager.getInstance().getProject("vacation_home").getPluginManager();
        RecordingBridge bridge = new RecordingBridge();

        // An empty parameter object has no supplierID, and the count stays at 0.
        manager.receiverMsg(bridge.call(null, "vacation.browse.history", new JSONObject()));
        assertEquals(0, bridge.answers);

        // Supplier s1 has no stored history, so the answer is success with "{}".
        manager.receiverMsg(bridge.call(null, "vacation.browse.history", JSONObject.parseObject("{\"supplierID\":\"s1\"}")));
        assertEquals(1, bridge.answers);
        assertTrue(bridge.success);
        assertEquals("{}", bridge.data.toJSONString());
    }
}
