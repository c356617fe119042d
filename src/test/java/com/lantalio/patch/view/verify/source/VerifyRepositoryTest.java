/*
 * Points the HTTP client at a local JDK HttpServer that answers every path with an HTML page and
 * status 200, asks the repository for the captcha images, and checks that the callback heard
 * onFaild exactly once and onSuccess never.
 */
package com.lantalio.patch.view.verify.source;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.patch.view.verify.source.result.VerifyImageResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The captcha's server answering a page that is not JSON: the image request reports a failure. */
@RunWith(RobolectricTestRunner.class)
public class VerifyRepositoryTest {

    @Test
    public void anImageAnswerThatIsNotJsonReportsAFailure() throws Exception {
        // Port 0 lets the system pick a free loopback port, which getAddress().getPort() reads
        // back when the property value is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before the repository is built and cleared in finally together with the server stop,
        // so later tests never see the address of a server that is gone.
        System.setProperty(QOkHttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        final List<String> heard = new ArrayList<>();
        try {
            VerifyRepository repository = new VerifyRepository();
            repository.getVerifyImages("org1", repository.getSessionId(), new VerifyDataSource.VerifyImagesCallback() {
                @Override
                public void onSuccess(VerifyImageResult verifyImageResult) {
                    heard.add("success");
                }

                @Override
                public void onFaild() {
                    heard.add("failed");
                }
            });
            // The answer may arrive off the test thread, so each turn sleeps 50 ms of real time
            // and then runs 50 ms of main-looper work; the loop stops once anything is heard or
            // after 100 turns, about 5 seconds.
            for (int i = 0; i < 100 && heard.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } finally {
            System.clearProperty(QOkHttpClient.SERVER_PROPERTY);
            server.stop(0);
        }
        assertEquals("[failed]", heard.toString());
    }
}
