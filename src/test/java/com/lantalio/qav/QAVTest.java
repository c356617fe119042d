package com.lantalio.qav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** User-behaviour logging: records are written out as upload files and sent to the log server. */
@RunWith(RobolectricTestRunner.class)
public class QAVTest {

    @Before
    public void startsInThisApplication() throws Exception {
        // QAV is one per process and the app's start (QAVApp) may have started it with the
        // Application of an earlier test in this JVM: this test's Application starts it anew.
        for (String[] field : new String[][] {{"QAVCaptureStarter", "instance"}, {"QAV", "INSTANCE"}, {"QAV", "tempDir"}}) {
            Field f = Class.forName("com.lantalio.qav." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void loggedRecordsReachTheLogServer() throws Exception {
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            QAVCaptureStarter.startWithConfiguration(new QAVCaptureStarter.EasyConfiguration(app) {
                @Override
                public String cid() {
                    return "C1";
                }

                @Override
                public String pid() {
                    return "P1";
                }
            });
            QTrigger.newLogTrigger(app).log("", "CARD_ENTRANCE_START####{}####CARD_ENTRANCE_END");
            QAVLog.getInstance(app).pop();
            File dir = new File(QAV.make(app).getUploadDir());
            String[] files = dir.list();
            assertEquals(1, files.length);
            assertTrue(files[0].startsWith("v" + QAV.getVid() + "_"));

            QAV.make(app).upload(false);

            long end = System.currentTimeMillis() + 10000;
            while (dir.list().length > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(0, dir.list().length);
        } finally {
            server.stop();
        }
    }
}
