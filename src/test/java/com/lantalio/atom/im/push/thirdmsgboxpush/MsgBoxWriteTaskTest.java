/*
 * Robolectric tests of MsgBoxWriteTask storing pushed messages in the message-box database. Each
 * test runs the task, then readAll queues a findAll through PushLMedusa and collects the rows from
 * the callback. drainDatabaseThread waits for IMSingleExecutor's database executor to empty, both
 * before the read and after it. The main looper is then idled so a callback posted there runs
 * before the rows are checked.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.atom.im.entry.uc.PushMessage;
import com.lantalio.atom.im.push.PushMsgboxPojo;
import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.combo.PushComboCallback;
import com.lantalio.atom.im.push.combo.PushComboFunction;
import com.lantalio.atom.im.push.combo.PushLMedusa;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.exception.DbException;
import com.lantalio.xutils.dbutils.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** Pushed message-box messages are kept in the "push" database, one row a message id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgBoxWriteTaskTest {

    @Test
    public void aMessageIsStoredOnceAndARepeatUpdatesItsRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new MsgBoxWriteTask(app, messages(message("m1", "first"), message("m2", "second"))).run();
        // The second task repeats id m1 with a new title.
        new MsgBoxWriteTask(app, messages(message("m1", "first again"))).run();

        List<PushMsgboxPojo> rows = readAll(app);
        // Two rows, not three: the repeated m1 updates its existing row.
        assertEquals(2, rows.size());
        // Row order is not relied on, so the m1 row is picked by its id.
        PushMsgboxPojo first = "m1".equals(rows.get(0).msgid) ? rows.get(0) : rows.get(1);
        assertEquals("first again", first.title);
        // The items array is stored as its JSON text.
        assertEquals("[\"a\"]", first.items);
    }

    @Test
    public void aRepeatWithANewButtonSubtitleAndPictureShowsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new MsgBoxWriteTask(app, messages(message("m3", "Your order"))).run();
        PushMessage again = message("m3", "Your order");
        again.btntext = "Check in";
        again.subtitle = "Seat 12A";
        again.img = "http://img.example/ticket.png";
        new MsgBoxWriteTask(app, messages(again)).run();

        PushMsgboxPojo row = null;
        for (PushMsgboxPojo each : readAll(app)) {
            if ("m3".equals(each.msgid)) {
                row = each;
            }
        }
        // The repeat's new fields replace what the first write stored.
        assertEquals("Check in", row.btntext);
        assertEquals("Seat 12A", row.subtitle);
        assertEquals("http://img.example/ticket.png", row.img);
    }

    private static List<PushMsgboxPojo> readAll(Application app) throws Exception {
        // Waits for writes already queued on the database thread, so the read sees them.
        drainDatabaseThread();
        final List<PushMsgboxPojo> rows = new ArrayList<PushMsgboxPojo>();
        PushLMedusa.getMedusa().addPushComboSnake(app, new PushComboCallback<PushMsgboxPojo>() {
            @Override
            public void onLoadSuccess(List<PushMsgboxPojo> result) {
                rows.addAll(result);
            }

            @Override
            public void onLoadFailure(DbException error) {
            }
        }, new PushComboFunction<PushMsgboxPojo>() {
            @Override
            public List<PushMsgboxPojo> executeOnDBThread(DbUtils db) throws DbException {
                // Returns every row, including those written by earlier tests in the same
                // database.
                return db.findAll(Selector.from(PushMsgboxPojo.class));
            }
        });
        // The second drain waits for the query itself. The idle then runs a callback posted to the
        // main looper.
        drainDatabaseThread();
        shadowOf(Looper.getMainLooper()).idle();
        // onLoadFailure records nothing, so a failed or unrun load shows up here as no rows.
        assertTrue(rows.size() > 0);
        return rows;
    }

    /** The database thread runs its tasks in order, so a task queued last ends after them. */
    private static void drainDatabaseThread() throws Exception {
        FutureTask<Void> marker = new FutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
        IMSingleExecutor.IM_DB_SINGLE_EXECUTOR.execute(marker);
        // get blocks until the marker has run, so every task queued before it has finished.
        marker.get();
    }

    private static ArrayList<PushMessage> messages(PushMessage... items) {
        ArrayList<PushMessage> list = new ArrayList<PushMessage>();
        for (PushMessage item : items) {
            list.add(item);
        }
        return list;
    }

    private static PushMessage message(String id, String title) {
        PushMessage message = new PushMessage();
        message.msgid = id;
        message.title = title;
        // Every message carries the same one-item array, which the first test expects back as
        // text.
        message.items = JSONArray.parseArray("[\"a\"]");
        return message;
    }
}
