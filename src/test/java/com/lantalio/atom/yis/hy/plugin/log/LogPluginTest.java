/*
 * Builds the yis hybrid setup and points ProjectManager at the application. It then sends two
 * "qav.log" calls through a PluginMsgReceiver: one with a logArr of two records and one with no
 * list. The QAVLog size must grow by exactly two, and the answers arrive as ok, then fail 10003.
 */
package com.lantalio.atom.yis.hy.plugin.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.YisHyInit;
import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.plugin.storage.StoragePluginTest;
import com.lantalio.atom.yis.lib.bridge.Params;
import com.lantalio.hy.ProjectManager;
import com.lantalio.qav.uelog.QAVLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A yis page's script sends its use records ("qav.log"); each record joins the app's QAV log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogPluginTest {

    @Test
    public void eachRecordOfThePageJoinsTheQavLogAndAMissingListIsRefused() {
        new YisHyInit.Build().build();
        ProjectManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        QAVLog log = QAVLog.getInstance(RuntimeEnvironment.getApplication());
        // The size before the calls is taken so that the check counts only the records added here,
        // whatever the log already held.
        int before = log.size();
        PluginMsgReceiver receiver = new PluginMsgReceiver();
        StoragePluginTest.Answers answers = new StoragePluginTest.Answers();

        // Each inner array is one record, so these two arrays should add two entries.
        JSONObject records = JSONObject.parseObject("{\"logArr\":[[\"yis\",\"train_yis\",\"clk\",\"search\"],[\"yis\",\"train_yis\",\"pv\",\"list\"]]}");
        receiver.receive(new Params("qav.log", records, new JSONObject()), answers);
        receiver.receive(new Params("qav.log", new JSONObject(), new JSONObject()), answers);
        // Idling the main looper runs any work the calls posted before the log is counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 2, log.size());
        assertEquals("[ok , fail 10003]", answers.answers.toString());
    }
}
