/*
 * Starts a local API server, builds the yis hybrid setup and sends two "hotdog.postRequest" calls
 * through one PluginMsgReceiver. The callback records success data in answer[0] and the failure
 * code in answer[1]. The first call has no fields and is refused with code 10003. The second names
 * a request id, a service type and parameters, and the test polls for its answer.
 */
package com.lantalio.atom.yis.hy.plugin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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

/** A yis page's script calls a service of the app's API gateway ("hotdog.postRequest"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHotDogPluginTest {

    @Test
    public void theGatewayAnswerReachesThePageAndAMissingServiceIsRefused() throws Exception {
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            new YisHyInit.Build().build();
            // Slot 0 holds the success data and slot 1 the failure code, so the two outcomes never
            // overwrite each other.
            final JSONObject[] answer = new JSONObject[2];
            JSResponse response = new JSResponse() {
                @Override
                public void success(JSONObject data) {
                    answer[0] = data;
                }

                @Override
                public void fail(int errorCode, String errorMsg) {
                    answer[1] = new JSONObject();
                    answer[1].put("code", errorCode);
                }
            };
            PluginMsgReceiver receiver = new PluginMsgReceiver();
            receiver.receive(new Params("hotdog.postRequest", new JSONObject(), new JSONObject()), response);
            // The refusal is read straight after receive with no waiting, so the test expects it
            // to arrive during the call itself.
            assertEquals(10003, answer[1].getIntValue("code"));

            JSONObject request = JSONObject.parseObject("{\"requestId\":\"r1\",\"serviceType\":\"t_search\",\"param\":{\"from\":\"beijing\"}}");
            receiver.receive(new Params("hotdog.postRequest", request, new JSONObject()), response);
            // Polls up to 100 times, 100 ms apart, so for at most about ten seconds. Each pass
            // idles the main looper so that an answer posted to the main thread gets delivered.
            for (int i = 0; i < 100 && answer[0] == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("success", answer[0].getString("type"));
            // The raw response text must contain the parameter that was sent, "beijing", showing
            // that the request reached the service.
            assertTrue(answer[0].getString("response").contains("beijing"));
        } finally {
            server.stop();
        }
    }
}
