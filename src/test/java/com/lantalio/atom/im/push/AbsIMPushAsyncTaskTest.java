/*
 * Pushes three messages through subclasses of AbsIMPushAsyncTask and reads the banner state the
 * class keeps in static fields: isShowing, the title and content views, the toast and the message
 * list. Each push runs the task, waits for the IM database thread and then idles the main looper,
 * so the banner is updated before the asserts read it. Because these fields are static, state from
 * one push carries into the next.
 */
package com.lantalio.atom.im.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lantalio.atom.im.push.async.IMSingleExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** The chat's in-app push banner gathers a sender's messages into one banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsIMPushAsyncTaskTest {

    @Test
    public void aSendersSecondMessageJoinsTheShownBannerAndARepeatedIdIsDropped() throws Exception {
        RuntimeEnvironment.getApplication();
        push("m1", "Ann", "Are you there?");
        assertTrue(AbsIMPushAsyncTask.isShowing);
        assertEquals("Ann", AbsIMPushAsyncTask.tvTitle.getText().toString());
        assertEquals("Are you there?", AbsIMPushAsyncTask.tvContent.getText().toString());

        // The second m2 push repeats an id already seen and is expected to be dropped, so the
        // count reads 2 (m1 and m2) and not 3.
        push("m2", "Ann", "Hello?");
        push("m2", "Ann", "Hello?");
        assertEquals("收到2条新消息", AbsIMPushAsyncTask.tvContent.getText().toString());

        // Bob's message arrives while Ann's banner is shown, and the title is expected to stay
        // Ann.
        push("m3", "Bob", "Ticket booked");
        assertEquals("Ann", AbsIMPushAsyncTask.tvTitle.getText().toString());

        // Cancelling the toast is expected to reset the shared state: the banner is no longer
        // showing and the message list is cleared to null.
        AbsIMPushAsyncTask.toast.cancel();
        assertFalse(AbsIMPushAsyncTask.isShowing);
        assertEquals(null, AbsIMPushAsyncTask.messages);
    }

    private static void push(final String id, final String name, final String content) throws Exception {
        new AbsIMPushAsyncTask() {
            @Override
            protected Message doInBackground(Integer... params) {
                Message message = new Message();
                message.id = id;
                message.name = name;
                message.content = content;
                message.url = "qunaraphone://im/chatroom?sid=" + id;
                return message;
            }
        }.run();
        FutureTask<Void> marker = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
        // IM_DB_SINGLE_EXECUTOR runs tasks one after another, so when this empty marker finishes,
        // the work the push queued before it has finished too.
        IMSingleExecutor.IM_DB_SINGLE_EXECUTOR.execute(marker);
        marker.get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
