/*
 * Starts the app and builds one activity. It then sends each of three handler names with a null
 * payload through the train_sino_hy project's plugin manager. A fresh RecordingBridge per name
 * keeps each answer count starting at zero. Each handler must answer exactly once and with
 * success.
 */
package com.lantalio.atom.train.hyplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The plug-ins that the train projects' tables name for VIE events and keeping alive answer a page. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class VieAndLivePluginsTest {

    @Test
    public void excludeVieKeepLiveAndStopLiveAnswerSuccess() throws Exception {
        StartsTheApp.waitForTheStart();
        QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        for (String handler : new String[] {"train.excludeVie", "train.keepLive", "train.stopLive"}) {
            RecordingBridge bridge = new RecordingBridge();
            ProjectManager.getInstance().getProject("train_sino_hy").getPluginManager()
                    .receiverMsg(bridge.call(new HyWebView(page), handler, null));
            // Exactly one answer is required, so both silence and a duplicate reply fail here.
            assertEquals(handler, 1, bridge.answers);
            assertTrue(handler + ": " + bridge.errorMsg, bridge.success);
        }
        // Finishes the shared activity after all three handlers have answered.
        page.finish();
    }
}
