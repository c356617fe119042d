/*
 * Builds a real activity under Robolectric, wraps it in a HyWebView and sends train.closeWindow
 * with an empty JSON payload through the train_sino_hy project's plugin manager. A RecordingBridge
 * records the answer. The test passes only if the handler answers with success and the activity is
 * left finishing.
 */
package com.lantalio.atom.train.hyplugin;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.plugin.RecordingBridge;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A train web page closes its window ("train.closeWindow") without saying whether to end the app. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class CloseHyPluginTest {

    @Test
    public void aPlainCloseClosesThePage() throws Exception {
        // Waits for the app's start-up first, because the project lookup below relies on
        // train_sino_hy having been registered.
        StartsTheApp.waitForTheStart();
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        RecordingBridge bridge = new RecordingBridge();

        ProjectManager.getInstance().getProject("train_sino_hy").getPluginManager()
                .receiverMsg(bridge.call(new HyWebView(page), "train.closeWindow", new JSONObject()));

        assertTrue(bridge.errorMsg, bridge.success);
        assertTrue(page.isFinishing());
    }
}
