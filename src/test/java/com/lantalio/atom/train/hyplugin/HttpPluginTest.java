/*
 * Each test starts an ApiServerStandIn server, builds an activity and sends a train.ajax call
 * through the train_sino_hy project's plugin manager. A RecordingBridge records the handler's
 * answer. The handler answers asynchronously, so each test polls the bridge's answer count before
 * asserting. The finally block stops the server even when an assertion fails.
 */
package com.lantalio.atom.train.hyplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.plugin.RecordingBridge;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A train web page's request ("train.ajax") to its own host goes where the app's server setting points. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class HttpPluginTest {

    @Test
    public void aPagesPostReachesTheServerAndItsAnswerReachesThePage() throws Exception {
        StartsTheApp.waitForTheStart();
        // The server is stopped in the finally block, so a failing assertion still releases it
        // before the next test starts its own.
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
            RecordingBridge bridge = new RecordingBridge();
            JSONObject call = new JSONObject();
            call.put("method", "POST");
            call.put("url", "https://hy.train.shop.example/train/product/query");
            call.put("data", "from=bj&to=sh");

            ProjectManager.getInstance().getProject("train_sino_hy").getPluginManager()
                    .receiverMsg(bridge.call(new HyWebView(page), "train.ajax", call));
            // Polls at most 200 times at 50 ms, about ten seconds, and stops as soon as the bridge
            // has recorded any answer; if none arrives, the assertions run on what the bridge
            // holds.
            for (int i = 0; i < 200 && bridge.answers == 0; i++) {
                Thread.sleep(50);
            }

            assertTrue(bridge.errorMsg, bridge.success);
            // The server's request log must contain the path from the page's URL, which shows that
            // the call left the app and reached this server.
            assertTrue(server.requests().toString(), server.requests().contains("/train/product/query"));
            assertEquals(200, bridge.data.getIntValue("status"));
            // The returned data must carry the posted field from=bj, so the body made the round
            // trip.
            assertTrue(bridge.data.toJSONString(), bridge.data.getString("data").contains("from=bj"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPostWithAFieldWithoutAValueStillSendsAllItsFields() throws Exception {
        StartsTheApp.waitForTheStart();
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            QFragmentActivity page = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
            RecordingBridge bridge = new RecordingBridge();
            JSONObject call = new JSONObject();
            call.put("method", "POST");
            call.put("url", "https://hy.train.shop.example/train/product/query");
            // The last field, student, has no equals sign; the test expects it to survive next to
            // the two key=value pairs rather than be dropped.
            call.put("data", "from=bj&to=sh&student");

            ProjectManager.getInstance().getProject("train_sino_hy").getPluginManager()
                    .receiverMsg(bridge.call(new HyWebView(page), "train.ajax", call));
            for (int i = 0; i < 200 && bridge.answers == 0; i++) {
                Thread.sleep(50);
            }

            assertTrue(bridge.errorMsg, bridge.success);
            String sent = bridge.data.getString("data");
            // All three fields, the bare one included, must appear in what came back.
            assertTrue(sent, sent.contains("from=bj") && sent.contains("to=sh") && sent.contains("student"));
        } finally {
            server.stop();
        }
    }
}
