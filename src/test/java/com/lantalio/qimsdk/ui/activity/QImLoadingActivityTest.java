/*
 * Exercises the chat's two entry activities under Robolectric against an HttpServer on a loopback
 * port the system picks, which answers a session path and a file path with fixed bodies. setUp
 * registers both handlers before starting the server and records base. Each test builds its
 * activity with an intent that points at base, then polls with waitFor, which pumps the main
 * looper, until the asynchronous work shows a result. One test saves a signed-in user's cookie and
 * expects QImLoadingActivity to start ConversationActivity with the session id from the JSON; the
 * other expects DownLoadFileActivity to save the file and relabel its button.
 */
package com.lantalio.qimsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.lantalio.imsdk.XmppTestSupport;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.DownLoadFileActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** The chat's entry pages, against a small HTTP server of the test's own (the session API and a file). */
@RunWith(RobolectricTestRunner.class)
public class QImLoadingActivityTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown.
     */
    private HttpServer http;
    /**
     * Scheme, loopback host and the bound port; tests append their paths to it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The data.bizSesId value here is the conversation JID the first test expects; the query
        // string that test adds does not change which context answers, since contexts match on the
        // path.
        answer("/getSid", "{\"ret\":true,\"data\":{\"bizSesId\":\"shop@ejabhost2\"}}");
        answer("/files/ticket.pdf", "%PDF-1.4 ticket");
        http.start();
        // getAddress reports the port actually bound, which is known only after create, so base is
        // built here.
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Any request to path, or to a path under it, gets status 200 and body as UTF-8 bytes,
     * whatever the method.
     */
    private void answer(String path, final String body) {
        http.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count, not the character count, so a non-ASCII body is still
            // framed right; closing the stream in the try block ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void tearDown() {
        // Signing out here means the next test does not start inside a session this test opened.
        XmppTestSupport.signOut();
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        http.stop(0);
    }

    /**
     * Polls condition every 20 ms for up to 10 seconds of wall time, then fails with "timed out".
     * Each round runs the queued main-looper tasks, since Robolectric's main looper runs posted
     * work only when idled, and results posted back to it would otherwise never arrive.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void signedInUserGetsTheSessionAndItsChatPageOpens() throws Exception {
        UserInfo user = new UserInfo();
        user.uuid = "uu1";
        user.uname = "carol";
        user.ucookie = new UserInfo.UCookie();
        user.ucookie.qcookie = "q1";
        UserResult.UserData data = new UserResult.UserData();
        data.setUinfo(user);
        UserResult result = new UserResult();
        result.data = data;
        // Saving this cookie through UCUtils is what makes carol the signed-in user for the
        // loading page.
        UCUtils.getInstance().saveCookie(result);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImLoadingActivity.class);
        // getSidUrl sends the page to the /getSid handler; the bu=train query reaches the server,
        // but the handler answers the same body regardless.
        intent.putExtra("getSidUrl", base + "/getSid?bu=train");
        // setup() takes the activity through create, start and resume, so the page's request
        // begins here.
        final ActivityController<QImLoadingActivity> controller = Robolectric.buildActivity(QImLoadingActivity.class, intent).setup();
        // A one-element array lets the anonymous Callable hand back the intent it finds.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns from the shadow's queue, so
                // it is kept here rather than read again after the wait.
                next[0] = shadowOf(controller.get()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(ConversationActivity.class.getName(), next[0].getComponent().getClassName());
        // Expected value: the bizSesId from the /getSid body, shop@ejabhost2.
        assertEquals("shop@ejabhost2", next[0].getStringExtra(ConversationActivity.KEY_JID));
        // Pausing, stopping and destroying lets the activity release what it holds before tearDown
        // stops the server.
        controller.pause().stop().destroy();
    }

    @Test
    public void fileMessagePageDownloadsTheFileThenOffersToOpenIt() throws Exception {
        // Deleting any earlier copy means the length check at the end can only pass on this run's
        // download.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "im/ticket.pdf").delete();
        UiMessage message = new UiMessage();
        message.tp = 5;
        // HttpUrl points at the /files/ticket.pdf handler, whose body "%PDF-1.4 ticket" is 8 + 1 +
        // 6 = 15 bytes, matching FileSize 15B; the check below looks for it under
        // files/im/ticket.pdf.
        message.msgInfo = "{\"HttpUrl\":\"" + base + "/files/ticket.pdf\",\"FileName\":\"ticket.pdf\",\"FileSize\":\"15B\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadFileActivity.class);
        intent.putExtra("file_message", message);
        ActivityController<DownLoadFileActivity> controller = Robolectric.buildActivity(DownLoadFileActivity.class, intent).setup();
        // Searched for by label from the content root; findButton returns null when no button
        // matches, and the click would then throw.
        final Button button = findButton(controller.get().findViewById(android.R.id.content), "下载文件");
        // The click starts the download; waitFor then pumps the looper until the label reads 打开文件.
        button.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "打开文件".contentEquals(button.getText());
            }
        });
        // A non-empty file at the expected path shows the body was written, not just that the
        // label changed.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "im/ticket.pdf").length() > 0);
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search in child order that returns the first Button whose text has the same
     * characters as text, styled or not. It returns null when nothing matches, and also for a null
     * view, since instanceof is false for null.
     */
    private static Button findButton(android.view.View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
