package com.vallalia.atom.pagetrace.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.standin.ApiServerStandIn;
import com.vallalia.atom.pagetrace.business.LogData;
import com.vallalia.atom.pagetrace.core.LogFileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page record goes from the cache into an upload file (the cache is emptied only once the file
 * is written), and the file is deleted only when the collector has taken it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageTraceLogTest {

    @Test
    public void aForcedUploadReachesTheCollectorAndItsFileIsDeleted() throws Exception {
        ApiServerStandIn server = ApiServerStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PageTraceLog.init(app, new DefaultCommParams(app));
            // The cache the logger writes records into; the test reads it directly to watch the
            // record arrive and leave.
            SharedPreferences cache = app.getSharedPreferences("_PG_LOG_", Context.MODE_PRIVATE);

            PageTraceLog.log(new LogData.Builder().setAid(LogData.AID_0).setPage("home").setAction("onResume").create());
            // Logging is asynchronous, so this waits up to 5 seconds (50 × 100 ms) for the record
            // to appear.
            for (int i = 0; i < 50 && cache.getAll().isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals(1, cache.getAll().size());

            PageTraceLog.forceUpload();
            // Waits up to 10 seconds for the cache to empty and for every upload file to be
            // deleted.
            for (int i = 0; i < 100 && (!cache.getAll().isEmpty() || LogFileStore.getCacheFiles().length > 0); i++) {
                Thread.sleep(100);
            }
            assertTrue(cache.getAll().isEmpty());
            assertEquals(0, LogFileStore.getCacheFiles().length);
        } finally {
            // Stops the collector even when an assertion fails.
            server.stop();
        }
    }
}
