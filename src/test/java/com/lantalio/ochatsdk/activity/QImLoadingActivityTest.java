package com.lantalio.ochatsdk.activity;

import static com.lantalio.imsdk.XmppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lantalio.imsdk.XmppTestSupport;
import com.lantalio.ochatsdk.OchatTestSupport;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.standin.ApiServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The chat's loading page: without the address to ask a session id from, it has nothing to load
 * and closes; it closes too when the server refuses the session.
 */
@RunWith(RobolectricTestRunner.class)
public class QImLoadingActivityTest {

    @Test
    public void pageWithoutASessionAddressCloses() {
        OchatTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImLoadingActivity.class)
                .putExtra("nickname", "Ann");

        QImLoadingActivity page = Robolectric.buildActivity(QImLoadingActivity.class, intent).setup().get();

        assertTrue(page.isFinishing());
    }

    @Test
    public void theSessionIsAskedForOnceTheUserSignsInFromThePage() throws Exception {
        ApiServerStandIn api = ApiServerStandIn.start();
        try {
            String me = OchatTestSupport.signIn();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImLoadingActivity.class)
                    .putExtra("getSidUrl", api.baseUrl() + "/qcadmin/api/getsid?bu=train&line=ticket")
                    .putExtra("nickname", "Ann");
            ActivityController<QImLoadingActivity> controller = Robolectric.buildActivity(QImLoadingActivity.class, intent).setup();

            // the page sent the user to sign in; the user does and comes back to it
            UserInfo user = new UserInfo();
            user.uuid = "uu-" + me;
            user.userid = me;
            user.uname = me;
            UserResult.UserData data = new UserResult.UserData();
            data.setUinfo(user);
            UserResult result = new UserResult();
            result.data = data;
            UCUtils.getInstance().saveCookie(result);
            controller.pause().stop().restart().start().resume();

            waitUntil(() -> api.requests().contains("/qcadmin/api/getsid"));
        } finally {
            XmppTestSupport.signOut();
            api.stop();
        }
    }

    @Test
    public void pageWhoseSessionTheServerRefusesCloses() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getSid", exchange -> {
            byte[] body = "{\"bstatus\":{\"code\":1,\"des\":\"busy\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            OchatTestSupport.signIn();
            UserInfo user = new UserInfo();
            user.uuid = "uu1";
            user.uname = "carol";
            user.ucookie = new UserInfo.UCookie();
            user.ucookie.qcookie = "q1";
            UserResult.UserData data = new UserResult.UserData();
            data.setUinfo(user);
            UserResult result = new UserResult();
            result.data = data;
            UCUtils.getInstance().saveCookie(result);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImLoadingActivity.class)
                    .putExtra("nickname", "Ann")
                    .putExtra("getSidUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/getSid?bu=train");

            QImLoadingActivity page = Robolectric.buildActivity(QImLoadingActivity.class, intent).setup().get();
            for (int i = 0; i < 200 && !page.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(page.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
