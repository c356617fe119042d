/*
 * Tests ConsultSessionPresenter against a local server from ChatServerStandIn, logged in as dave,
 * with a dynamic proxy of IChatView as its view. The proxy records each message the presenter
 * shows in shown and each later change in updated, so a test reads exactly what the page would
 * display. Each test calls setView, triggers a send, waits on updated where the send needs the
 * server's answer, and calls removeEvent in finally. Stored rows are then read back through
 * ConnectionUtil.
 */
package com.lantalio.qimsdk.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.core.manager.IMLogicManager;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.presenter.IChatView;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.QtalkSDK;
import com.lantalio.standin.ChatServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ConsultSessionPresenterTest {

    private ChatServerStandIn server;
    /**
     * Filled by the proxy view: setNewMsg2Region adds to shown and updateMessage to updated.
     * getMessages hands back shown itself, so the presenter sees its own additions.
     */
    private final List<UiMessage> shown = new ArrayList<>();
    private final List<UiMessage> updated = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Server first, then login, bind, and a wait until the connection reports
        // oneKeyCremation(), the same order as the screen tests.
        server = ChatServerStandIn.start();
        CurrentPreference.getInstance().setPreferenceUserId("dave@ejabhost2");
        CurrentPreference.getInstance().setToken("token-d");
        QtalkSDK.getInstance().login(true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMLogicManager.getInstance().isLoginStatus();
            }
        });
        ConnectionUtil.getInstance().sendBindMessage();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConnectionUtil.getInstance().getState().oneKeyCremation();
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        QtalkSDK.getInstance().logout("");
        server.stop();
    }

    /**
     * Polls with a 10000 ms deadline, running the main looper and sleeping 20 ms each round, so
     * callbacks the presenter posts to the main thread are delivered.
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

    /** The chat page as the presenter sees it: typed text, the shown messages and their updates. */
    private IChatView page(final String input) {
        return (IChatView) Proxy.newProxyInstance(IChatView.class.getClassLoader(), new Class<?>[]{IChatView.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getFromId": return "dave@ejabhost2";
                        case "getToId": return "shop@ejabhost2";
                        case "getInputMsg": return input;
                        case "getContext": return RuntimeEnvironment.getApplication();
                        case "getMessages": return shown;
                        case "setNewMsg2Region": shown.add((UiMessage) args[0]); return null;
                        case "updateMessage": updated.add((UiMessage) args[0]); return null;
                        default:
                            // Unlisted methods get false for boolean, 0 for int and null
                            // otherwise, because a null return for a primitive type would make the
                            // proxy throw NullPointerException.
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                });
    }

    @Test
    public void typedTextIsShownSentAndMarkedSent() throws Exception {
        ConsultSessionPresenter presenter = new ConsultSessionPresenter();
        presenter.setView(page("请问几点发车"));
        try {
            // Sending shows the message at once, then updateMessage reports the server's answer,
            // and the wait ends on that first update.
            presenter.sendMsg();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !updated.isEmpty();
                }
            });
        } finally {
            // Runs even when the wait times out, so the presenter is detached before the next
            // test.
            presenter.removeEvent();
        }
        assertEquals(1, shown.size());
        assertEquals("请问几点发车", shown.get(0).ctnt);
        assertEquals(1, shown.get(0).tp);
        assertEquals(2, updated.get(0).messageState);
        // The stored copy read back for the shop must share the shown id and the sent state 2.
        List<UiMessage> stored = ConnectionUtil.getInstance().SelectInitReloadChatMessage("shop@ejabhost2", 0, 10);
        assertEquals(shown.get(0).id, stored.get(0).id);
        assertEquals(2, stored.get(0).messageState);
    }

    @Test
    public void typedTextWithTwoLinksShowsEachLinkAsOneTag() throws Exception {
        ConsultSessionPresenter presenter = new ConsultSessionPresenter();
        presenter.setView(page("看 http://a.example.com 和 http://b.example.com"));
        try {
            // No wait is needed, since the check reads only the shown row, which is already
            // present when sendMsg returns.
            presenter.sendMsg();
        } finally {
            presenter.removeEvent();
        }
        // Each bare URL becomes one [obj type="url" value="..."] tag and the text around it stays
        // as typed, so two links give two tags.
        assertEquals("看 [obj type=\"url\" value=\"http://a.example.com\"] 和 [obj type=\"url\" value=\"http://b.example.com\"]",
                shown.get(0).ctnt);
    }

    @Test
    public void pictureAlreadyOnTheWebIsSentWithItsAddressAndStored() throws Exception {
        ConsultSessionPresenter presenter = new ConsultSessionPresenter();
        presenter.setView(page(""));
        try {
            // An https address is sent as it is, and the stored row's msgInfo parses as an
            // ImageInfo whose url is that same address.
            presenter.sendImage("https://img.example.com/p.png");
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !updated.isEmpty();
                }
            });
        } finally {
            presenter.removeEvent();
        }
        List<UiMessage> stored = ConnectionUtil.getInstance().SelectInitReloadChatMessage("shop@ejabhost2", 0, 10);
        assertEquals(1, stored.size());
        UiMessage.ImageInfo info = JsonUtils.getGson().fromJson(stored.get(0).msgInfo, UiMessage.ImageInfo.class);
        assertEquals("https://img.example.com/p.png", info.url);
    }

    @Test
    public void pictureIsUploadedThenSentWithItsAddress() throws Exception {
        // A real 4 by 3 PNG, so its width can be checked after upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ConsultSessionPresenter presenter = new ConsultSessionPresenter();
        presenter.setView(page(""));
        try {
            // A local path is uploaded first: the row shows with tp 4, then the update brings
            // state 2 and an msgInfo with width 4 and the server's download address.
            presenter.sendImage(picture.getPath());
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !updated.isEmpty();
                }
            });
        } finally {
            presenter.removeEvent();
        }
        assertEquals(4, shown.get(0).tp);
        assertEquals(2, updated.get(0).messageState);
        UiMessage.ImageInfo info = JsonUtils.getGson().fromJson(updated.get(0).msgInfo, UiMessage.ImageInfo.class);
        assertEquals(4, info.w);
        assertTrue(info.url.contains("/qim/file/download/"));
    }
}
