/*
 * Checks RemoteSvcProxy.sendAsync from start to finish against a local API server that is started
 * for each test. The IM uid and token are saved in LocalStore first. The session-info request is
 * then sent, its callback is awaited by idling the main looper, and the echoed bytes are parsed as
 * JSON to check the service name, the session id, the login fields and the callback's service map.
 */
package com.lantalio.ochatsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.model.param.QImGetSessionInfoParam;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.QImServiceMap;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat page's request to the chat API: the proxy frames the service's JSON request, with the IM
 * login filled in, and sends it through the app's network layer, here to the API stand-in, which
 * answers with what it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSvcProxyTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // The server starts before the login is saved, and tearDown clears the login before
        // stopping the server.
        server = ApiServerStandIn.start();
        LocalStore.saveUid("im-user");
        LocalStore.saveImToken("im-token");
    }

    @After
    public void tearDown() {
        // Setting uid and token back to null keeps this login from carrying over to later tests in
        // the same process.
        LocalStore.saveUid(null);
        LocalStore.saveImToken(null);
        server.stop();
    }

    @Test
    public void serviceRequestGoesOutFramedWithTheImLoginAndComesBackAsTheResult() throws Exception {
        // The proxy gets a Handler on the main looper, which is why the wait loop idles that
        // looper.
        RemoteSvcProxy proxy = new RemoteSvcProxy(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        QImGetSessionInfoParam param = new QImGetSessionInfoParam();
        param.sId = "session-1";
        // done[0] receives either the result bytes or the string error, and done[1] receives the
        // callback's mServiceMap field.
        final Object[] done = new Object[2];
        proxy.sendAsync(QImServiceMap.IM_GET_SESSION_INFO, param, new TaskCallbackAdapter() {
            @Override
            public void onMsgResult(AbsConductor conductor, boolean fromCache) {
                done[0] = conductor.getResult();
                done[1] = mServiceMap;
            }

            @Override
            public void onMsgError(AbsConductor conductor, boolean fromCache) {
                done[0] = "error";
            }
        });
        // Waits up to ten seconds, idling the main looper and sleeping 10 ms per pass; on timeout
        // done[0] stays null, and the instanceof check fails with that value in its message.
        long until = System.currentTimeMillis() + 10000;
        while (done[0] == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue("no answer: " + done[0], done[0] instanceof byte[]);
        JSONObject sent = JSON.parseObject(new String((byte[]) done[0], "UTF-8"));
        // In the echoed request, t carries the service name, uId the saved uid, and object c the
        // token under imtoken.
        assertEquals("im_get_session_info", sent.getString("t"));
        assertEquals("session-1", sent.getString("sId"));
        assertEquals("im-user", sent.getString("uId"));
        assertEquals("im-token", sent.getJSONObject("c").getString("imtoken"));
        assertEquals(QImServiceMap.IM_GET_SESSION_INFO, done[1]);
        // Because the server answered with the request itself, parseFrom can turn the same bytes
        // back into a QImGetSessionInfoParam.
        assertNotNull(proxy.parseFrom(QImGetSessionInfoParam.class, (byte[]) done[0]));
    }
}
