/*
 * Writes a minimal zip as the app's package file, with a JSON comment holding a channel config and
 * a switch. It points the application's sourceDir at the zip and clears PlatformInfoLoader's
 * static cache. It then runs SpiderPlatfromInfo.init and checks that the cid reaches GlobalEnv and
 * the switch reaches SwitchEnv. The @After method resets the cache, the platform config and the
 * switch, so later tests see none of this package.
 */
package com.lantalio.llama.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.PlatformSetting;
import com.lantalio.atomenv.SwitchEnv;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The start reads its channel from the package: its config gives the channel id, its switches join the app's. */
@RunWith(RobolectricTestRunner.class)
public class SpiderPlatfromInfoTest {

    @After
    public void forgetThePackage() throws Exception {
        // Drops the package info read here, so no later test is given this test's channel.
        setLoaderCache(null);
        PlatformSetting.setConfig("{}");
        SwitchEnv.getInstance().getSwitchMap().remove("forTCL");
    }

    @Test
    public void theChannelOfAV1PackageReachesTheAppsEnvironment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The comment is a JSON object of two entries: one holds cid C2077 and the other the
        // forTCL switch, which the assertions expect in GlobalEnv and SwitchEnv.
        JSONObject comment = new JSONObject()
                .put("1896449822", "{\"cid\":\"C2077\"}")
                .put("1896449823", "{\"forTCL\":true}");
        File apk = new File(app.getCacheDir(), "channel.apk");
        // A single manifest entry is enough for a readable zip; the comment is written into the
        // end record when the stream closes.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\n".getBytes("UTF-8"));
            zip.closeEntry();
            zip.setComment(comment.toString());
        }
        // init reads the package at sourceDir, which now points at the file just written.
        app.getApplicationInfo().sourceDir = apk.getPath();
        // Clears anything cached before init, so the loader reads this new file.
        setLoaderCache(null);

        SpiderPlatfromInfo.init(app);

        assertEquals("C2077", GlobalEnv.getInstance().getCid());
        Map<String, String> switches = SwitchEnv.getInstance().getSwitchMap();
        // The JSON boolean true arrives in the switch map as the string "true".
        assertEquals("true", switches.get("forTCL"));
    }

    private static void setLoaderCache(Object value) throws Exception {
        Field cache = PlatformInfoLoader.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(null, value);
    }
}
