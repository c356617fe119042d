/*
 * Drives the chat screen and the session list under Robolectric against a local server from
 * ChatServerStandIn, logged in as dave. Each test builds a ConversationActivity (or the list
 * activity) from an intent and acts on its views. It then destroys the activity in a finally
 * block, so the next test starts fresh. Messages reach the adapter over the socket, from typed
 * text or from a second socket that logs in as the shop and replies. They can also be handed as a
 * UiMessage straight to a view-holder processor or to setNewMsg2Region. Asynchronous results are
 * awaited with waitFor, which pumps the main looper while polling, and rows are read after a
 * forced measure and layout, with texts gathering every shown string.
 */
package com.lantalio.qimsdk.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.core.manager.IMLogicManager;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.conversation.message.viewholder.MessageViewHolderManager;
import com.lantalio.qimsdk.conversation.message.viewholder.processor.DefaultProcessor;
import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;
import com.lantalio.qimsdk.utils.PbAssemblyUtil;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.QtalkSDK;
import com.lantalio.standin.ChatServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    /**
     * One server per test, started in setUp and stopped in tearDown after logout.
     */
    private ChatServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // the app's image loader starts Fresco, whose views the message rows use
        ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        // Started first, so it is listening before login runs with the user id and token set next.
        server = ChatServerStandIn.start();
        CurrentPreference.getInstance().setPreferenceUserId("dave@ejabhost2");
        CurrentPreference.getInstance().setToken("token-d");
        // Login completes asynchronously, so setup waits for the login status before sending the
        // bind message. It then waits again until the connection state's oneKeyCremation() turns
        // true, and every test starts from that state.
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
        // Logs out first, then stops the server, undoing setUp in reverse order.
        QtalkSDK.getInstance().logout("");
        server.stop();
    }

    /**
     * Polls the condition until it returns true and fails with "timed out" once more than 10000 ms
     * have passed. Each round runs the main looper's pending tasks, so UI updates posted from
     * other threads land. It then sleeps 20 ms so those threads can progress, which gives at most
     * about 500 rounds before the deadline.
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

    /** Logs in as the shop on a socket of its own and sends dave a text. */
    private Socket replyAsShop(String id, String text) throws Exception {
        // The shop connects on its own socket, so its reply arrives at dave's connection as an
        // incoming message from another user.
        Socket shop = new Socket("127.0.0.1", server.port());
        OutputStream out = shop.getOutputStream();
        // Authenticates as the shop first. The read then blocks until the server answers and
        // discards the answer, so the message below is sent only after the login has been handled.
        out.write(new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_AUTH, "shop@ejabhost2", "ejabhost2", "token-s").toDelimitedByteArray());
        shop.getInputStream().read(new byte[1024]);
        // The body is JSON: id and uuid both take the given id, ctnt carries the text, and tp is
        // 1, the type the typed text rows in these tests have.
        JSONObject body = new JSONObject();
        body.put("t", PbAssemblyUtil.T_MESSAGE);
        body.put("id", id);
        body.put("uuid", id);
        body.put("ctnt", text);
        body.put("tp", 1);
        out.write(new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_MESSAGE, "shop@ejabhost2", "dave@ejabhost2", body.toJSONString()).toDelimitedByteArray());
        // The caller closes the returned socket, here through try-with-resources.
        return shop;
    }

    @Test
    public void sessionSendsTypedTextAndShowsTheReply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        // The tests that send over the server set chat type "2"; the others leave it unset.
        intent.putExtra(ConversationActivity.KEY_JID, "shop@ejabhost2");
        intent.putExtra(ConversationActivity.KEY_CHAT_TYPE, "2");
        // setup() takes the activity through create, start and resume, so its views and adapter
        // exist at once.
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        final ConversationActivity activity = controller.get();
        try {
            ((EditText) activity.findViewById(R.id.pub_imsdk_edit_msg_new)).setText("几点发车");
            // Typed text is expected to make the send button visible.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.pub_imsdk_send_iv).getVisibility());
            activity.findViewById(R.id.pub_imsdk_send_iv).performClick();
            // A click sends the text and empties the editor at once, before the server answers.
            assertEquals("", ((EditText) activity.findViewById(R.id.pub_imsdk_edit_msg_new)).getText().toString());
            final ConversationMessageAdapter adapter = (ConversationMessageAdapter)
                    ((RecyclerView) activity.findViewById(R.id.pub_imsdk_conversationRecyclerView)).getAdapter();
            // Waits until the single row exists and its messageState is 2, the sent state the
            // presenter tests also check.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return adapter.getItemCount() == 1 && adapter.getItem(0).messageState == 2;
                }
            });
            assertEquals("几点发车", adapter.getItem(0).ctnt);

            // The reply comes from the shop's socket, which stays open until the second row
            // appears and is then closed.
            try (Socket shop = replyAsShop("s-1", "八点整")) {
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return adapter.getItemCount() == 2;
                    }
                });
            }
            // Row 1 is the shop's reply, placed after dave's own message, and it must be marked as
            // received.
            UiMessage reply = adapter.getItem(1);
            assertEquals("八点整", reply.ctnt);
            assertEquals(UiMessage.DIRECTION_RECV, reply.direction);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.pub_imsdk_conversationRecyclerView);
            // A RecyclerView binds no rows until it is measured and laid out, and without that
            // findViewHolderForAdapterPosition returns null, so a full-screen size is forced here.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("八点整"));
        } finally {
            // Pause, stop and destroy run in finally, so the activity is released even when an
            // assertion fails.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void fileRowShowsItsFileAndOpensItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        intent.putExtra(ConversationActivity.KEY_JID, "shop@ejabhost2");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        ConversationActivity activity = controller.get();
        try {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.pub_imsdk_conversationRecyclerView);
            // A received file row built by hand: tp 5, and msgInfo is the JSON the row reads its
            // address, name and size from.
            UiMessage file = new UiMessage();
            file.id = "f-1";
            file.tp = 5;
            file.direction = UiMessage.DIRECTION_RECV;
            file.time = String.valueOf(System.currentTimeMillis());
            file.msgInfo = "{\"HttpUrl\":\"/file/v2/download/f1\",\"FileName\":\"行程单.zip\",\"FileSize\":\"12KB\"}";
            // The processor for tp 5 creates and binds the holder directly, so no list layout is
            // needed.
            DefaultProcessor processor = MessageViewHolderManager.getInstance().getMessageProcessor(file.tp);
            RecyclerView.ViewHolder holder = processor.onCreateViewHolder(activity, list,
                    (ConversationMessageAdapter) list.getAdapter(), file.tp, file.direction);
            processor.onBindViewHolder(holder, 0, file);
            assertEquals("行程单.zip", ((TextView) holder.itemView.findViewById(R.id.pub_imsdk_file_name)).getText().toString());
            assertEquals("12KB", ((TextView) holder.itemView.findViewById(R.id.pub_imsdk_file_size)).getText().toString());
            // A file name ending in .zip is expected to pick the zip icon resource.
            assertEquals(R.drawable.pub_imsdk_icon_zip_video, shadowOf(((ImageView) holder.itemView
                    .findViewById(R.id.pub_imsdk_file_icon)).getDrawable()).getCreatedFromResId());
            // Tapping the file opens DownLoadFileActivity and hands it the whole message as the
            // Serializable extra "file_message", matched here by its id f-1.
            holder.itemView.findViewById(R.id.pub_imsdk_file_content_layout).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(DownLoadFileActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("f-1", ((UiMessage) next.getSerializableExtra("file_message")).id);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pickedPictureRowShowsNoTextStripAndARowWithoutItsInfoShowsItsText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        intent.putExtra(ConversationActivity.KEY_JID, "shop@ejabhost2");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        ConversationActivity activity = controller.get();
        try {
            // A real 40 by 30 PNG in the cache dir, so the picked path points at a picture that
            // can be decoded.
            java.io.File picture = new java.io.File(activity.getCacheDir(), "picked.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            // the picture picker answers the gallery's request with the picked file
            activity.openGallery();
            // The picker's own start intent is answered with RESULT_OK and a "sel_pics" list
            // holding one path.
            Intent picker = shadowOf(activity).getNextStartedActivity();
            Intent picked = new Intent();
            picked.putStringArrayListExtra("sel_pics", new java.util.ArrayList<>(java.util.Collections.singletonList(picture.getPath())));
            shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, picked);
            final ConversationMessageAdapter adapter = (ConversationMessageAdapter)
                    ((RecyclerView) activity.findViewById(R.id.pub_imsdk_conversationRecyclerView)).getAdapter();
            // Sending the picked picture adds one row asynchronously, and its tp must be 4, the
            // picture type.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return adapter.getItemCount() == 1;
                }
            });
            assertEquals(4, adapter.getItem(0).tp);
            // an own picture row that came without its info (as from another client) shows its text
            UiMessage bare = new UiMessage();
            bare.id = "img-bare";
            bare.tp = 4;
            bare.direction = UiMessage.DIRECTION_SEND;
            bare.time = String.valueOf(System.currentTimeMillis());
            bare.ctnt = "当前版本客户端不支持图片消息";
            // setNewMsg2Region goes through the real adapter, and idling the main looper runs any
            // UI work it posted before layout.
            activity.setNewMsg2Region(bare);
            ShadowLooper.idleMainLooper();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.pub_imsdk_conversationRecyclerView);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder image = list.findViewHolderForAdapterPosition(0);
            // Row 0 is the picked picture: its image view shows and its text strip is hidden.
            assertEquals(View.VISIBLE, image.itemView.findViewById(R.id.pub_imsdk_image_message_send).getVisibility());
            assertEquals(View.GONE, image.itemView.findViewById(R.id.pub_imsdk_message_text).getVisibility());
            // Row 1 has tp 4 but no msgInfo, so it falls back to showing its ctnt.
            RecyclerView.ViewHolder text = list.findViewHolderForAdapterPosition(1);
            TextView shown = (TextView) text.itemView.findViewById(R.id.pub_imsdk_message_text);
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertEquals("当前版本客户端不支持图片消息", shown.getText().toString());
            // the list reuses that row for the picture: its text goes again
            adapter.onBindViewHolder(text, 0);
            // Binding the picture into the holder that had shown text must hide the text again, so
            // the bind sets visibility both ways.
            assertEquals(View.GONE, shown.getVisibility());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void linkCardWithAuthCarriesTheUsersKeyOnlyToTheAppsOwnSite() throws Exception {
        // The user's verify key is set before the screen opens and cleared in finally.
        CurrentPreference.getInstance().setVerifyKey("rk-d");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        intent.putExtra(ConversationActivity.KEY_JID, "shop@ejabhost2");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        ConversationActivity activity = controller.get();
        try {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.pub_imsdk_conversationRecyclerView);
            // Both cards use the tp 666 processor and carry auth true, so a tap may add the key to
            // the page address.
            DefaultProcessor processor = MessageViewHolderManager.getInstance().getMessageProcessor(666);
            String[] links = {"https://m.vallalia.com/trip", "https://news.other-site.test/trip"};
            for (String link : links) {
                UiMessage card = new UiMessage();
                // Ids differ by link length: the two links are 27 and 33 characters long, giving
                // card-27 and card-33.
                card.id = "card-" + link.length();
                card.tp = 666;
                card.direction = UiMessage.DIRECTION_RECV;
                card.time = String.valueOf(System.currentTimeMillis());
                card.msgInfo = "{\"title\":\"行程\",\"linkurl\":\"" + link + "\",\"auth\":true}";
                RecyclerView.ViewHolder holder = processor.onCreateViewHolder(activity, list,
                        (ConversationMessageAdapter) list.getAdapter(), card.tp, card.direction);
                processor.onBindViewHolder(holder, 0, card);
                // Each tap starts one activity whose data string holds the page address.
                holder.itemView.findViewById(R.id.pub_imsdk_extend_layout).performClick();
            }
            // the other site's page (the latest start comes first) opens without the user's key;
            // the app's own page gets it
            Intent other = shadowOf(activity).getNextStartedActivity();
            // The second link appears URL-encoded inside the data string, and the key must be
            // absent from it.
            assertTrue(other.getDataString().contains(android.net.Uri.encode("https://news.other-site.test/trip")));
            assertFalse(other.getDataString().contains("rk-d"));
            // The earlier start, from the first link, carries the key as the rk value.
            assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("rk=rk-d"));
        } finally {
            controller.pause().stop().destroy();
            // Clears the key so it does not carry over into later tests.
            CurrentPreference.getInstance().setVerifyKey("");
        }
    }

    @Test
    public void ownActionMessageRowShowsItAsUnknown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        intent.putExtra(ConversationActivity.KEY_JID, "shop@ejabhost2");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        ConversationActivity activity = controller.get();
        try {
            // an own action message (tp 24) has no sent row of its own: it shows as an unknown one
            UiMessage action = new UiMessage();
            action.id = "act-1";
            action.tp = 24;
            action.direction = UiMessage.DIRECTION_SEND;
            action.time = String.valueOf(System.currentTimeMillis());
            action.ctnt = "{}";
            // The row goes through the real adapter, so the view type chosen for a sent tp 24 row
            // is the one that gets laid out.
            activity.setNewMsg2Region(action);
            ShadowLooper.idleMainLooper();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.pub_imsdk_conversationRecyclerView);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            assertEquals("未知消息", ((TextView) row.itemView.findViewById(R.id.pub_imsdk_unknowmessage_text)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tappedQuestionOfAnAnswerListIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        intent.putExtra(ConversationActivity.KEY_JID, "shop@ejabhost2");
        intent.putExtra(ConversationActivity.KEY_CHAT_TYPE, "2");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        ConversationActivity activity = controller.get();
        try {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.pub_imsdk_conversationRecyclerView);
            final ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
            UiMessage answer = new UiMessage();
            answer.id = "q-1";
            // tp 65536 selects the processor for this answer list, and msgInfo holds one listArea
            // item whose event is a text event carrying msgText.
            answer.tp = 65536;
            answer.direction = UiMessage.DIRECTION_RECV;
            answer.time = String.valueOf(System.currentTimeMillis());
            answer.msgInfo = "{\"listArea\":{\"items\":[{\"text\":\"怎么退票\",\"event\":{\"type\":\"text\",\"msgText\":\"怎么退票\"}}]}}";
            DefaultProcessor processor = MessageViewHolderManager.getInstance().getMessageProcessor(answer.tp);
            RecyclerView.ViewHolder holder = processor.onCreateViewHolder(activity, list, adapter, answer.tp, answer.direction);
            processor.onBindViewHolder(holder, 0, answer);
            ((android.view.ViewGroup) holder.itemView.findViewById(R.id.pub_imsdk_ll_dujiaquestion_info_new)).getChildAt(0).performClick();
            // Tapping the first item is expected to send its msgText as dave's own text, which
            // becomes the single row and reaches messageState 2.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return adapter.getItemCount() == 1 && adapter.getItem(0).messageState == 2;
                }
            });
            assertEquals("怎么退票", adapter.getItem(0).ctnt);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void listShowsTheSessions() throws Exception {
        // The shop replies before the list opens, and the test waits until one unread message is
        // counted for the shop, so the list has a session to load.
        try (Socket shop = replyAsShop("s-2", "订单已出票")) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ConnectionUtil.getInstance().SelectUnReadCountByConvid("shop@ejabhost2", 0) == 1;
                }
            });
        }
        ActivityController<ConversationListActivity> controller = Robolectric.buildActivity(ConversationListActivity.class).setup();
        try {
            // The list loads sessions asynchronously, so the test waits for exactly one row.
            final ListView list = (ListView) controller.get().findViewById(R.id.pub_imsdk_list);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getCount() == 1;
                }
            });
            // getView with no recycled view builds a fresh row, and idling the looper runs any
            // work it posted before the texts are read.
            View row = list.getAdapter().getView(0, null, list);
            ShadowLooper.idleMainLooper();
            assertTrue(texts(row).contains("订单已出票"));
            // With a session shown, the empty-state layout must be gone.
            assertEquals(View.GONE, controller.get().findViewById(R.id.pub_imsdk_conversation_empty_ll).getVisibility());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Collects the text of every TextView in the tree, depth first in child order, one per line.
     * The tests only use contains on it, so order and layout do not matter.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
