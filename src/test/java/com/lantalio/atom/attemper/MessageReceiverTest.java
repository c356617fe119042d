/*
 * Exercises MessageReceiver in two ways. The first test feeds it screen-start intents directly to
 * see which queued tasks run again. The second goes through AttemperApp's start-up, so a local
 * broadcast reaches the receiver that start-up registered and opens the module upgrade screen.
 * Both @After methods undo process-wide state: one clears the LocalBroadcastManager singleton and
 * the other restores the QPermissions switch.
 */
package com.lantalio.atom.attemper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.atom.attemper.mupgrade.MUpgradeActivity;
import com.lantalio.tools.QPreExecuteTaskUtils;
import com.lantalio.tools.permission.QPermissions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageReceiverTest {
    @After
    public void dropAttemperReceivers() throws Exception {
        // LocalBroadcastManager is one per process: the receivers AttemperApp registered would
        // get the later tests' broadcasts.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a fresh manager with
        // no receivers.
        instance.set(null, null);
    }

    private static final String ONCREATE = "com.lantalio.spider.MESSAGE_ACTIVITY_ONCREATE";

    /** Runs once and is then done. */
    static class OnceTask extends Task {
        int runs;

        @Override
        public void run(Intent intent) {
            if (necessary()) {
                runs++;
                setStatus((byte) 2);
            }
        }
    }

    /** Fails each time, so it is tried again. */
    static class FailingTask extends Task {
        int runs;

        @Override
        public void run(Intent intent) {
            runs++;
            setStatus((byte) 3);
        }
    }

    @Test
    public void screenStartsRunTheTasksUntilTheyAreDone() {
        Application app = RuntimeEnvironment.getApplication();
        MessageReceiver receiver = new MessageReceiver();
        OnceTask once = new OnceTask();
        FailingTask failing = new FailingTask();
        receiver.addTask(once);
        receiver.addTask(failing);

        // Three identical ONCREATE intents: the first runs both tasks and the later two run only
        // the failing one, giving the counts 1 and 3 checked below.
        receiver.onReceive(app, new Intent(ONCREATE));
        receiver.onReceive(app, new Intent(ONCREATE));
        receiver.onReceive(app, new Intent(ONCREATE));

        assertEquals(1, once.runs);
        assertEquals(3, failing.runs);
    }

    @After
    public void restorePermissionSwitch() {
        // The start sets this process-wide switch from the server's data; other tests expect its default.
        QPermissions.setSwitchFromServer(true);
    }

    @Test
    public void blockingModuleDownloadFromTheStartedAppOpensTheModuleUpgradeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AttemperApp.getInstance().init(app);
        // Runs the tasks queued during init, so what they set up exists before the broadcast is
        // sent.
        QPreExecuteTaskUtils.getInstance().runAllTask();

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MessageReceiver.MESSAGE_INSTRUCTION_BLOCK_DOWNLOAD));
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so the
        // paused main looper has to be idled before any activity start can be recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MUpgradeActivity.class.getName(), started.getComponent().getClassName());
    }
}
