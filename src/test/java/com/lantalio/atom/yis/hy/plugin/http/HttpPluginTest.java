/*
 * Starts a local API server and builds the yis hybrid setup. It then sends a "net.request" POST
 * through a PluginMsgReceiver whose JSResponse stores the answer and counts down a latch. The test
 * waits up to twenty seconds for either callback, then reads status and body from the stored
 * answer. The server is stopped in finally whatever the outcome.
 */
package com.lantalio.atom.yis.hy.plugin.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.YisHyInit;
import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.lib.bridge.JSResponse;
import com.lantalio.atom.yis.lib.bridge.Params;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A yis page's script posts a request ("net.request") and gets the server's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpPluginTest {

    @Test
    public void thePagePostsAndGetsTheServersAnswer() throws Exception {
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            new YisHyInit.Build().build();
            // A one-element array lets the anonymous callback hand its result back, because any
            // local variable the callback captures must be effectively final.
            final JSONObject[] answer = new JSONObject[1];
            final CountDownLatch done = new CountDownLatch(1);
            JSResponse response = new JSResponse() {
                @Override
                public void success(JSONObject data) {
                    answer[0] = data;
                    done.countDown();
                }

                @Override
                public void fail(int errorCode, String errorMsg) {
                    // A failure only releases the latch and leaves answer[0] null, so the status
                    // check below then fails instead of hanging.
                    done.countDown();
                }
            };
            JSONObject request = new JSONObject();
            request.put("url", "https://m.example/train/search");
            request.put("method", "post");
            // The body is a form-encoded string that is expected to come back unchanged in the
            // answer.
            request.put("body", "from=beijing&to=shanghai");

            new PluginMsgReceiver().receive(new Params("net.request", request, new JSONObject()), response);

            done.await(20, TimeUnit.SECONDS);
            assertEquals(200, answer[0].getIntValue("status"));
            // The expected body equals the posted one, so the answer echoes what the server
            // received.
            assertEquals("from=beijing&to=shanghai", answer[0].getString("body"));
        } finally {
            server.stop();
        }
    }
}
