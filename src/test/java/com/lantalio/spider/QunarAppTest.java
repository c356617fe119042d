/*
 * Boots the app under Robolectric in two ways. The first uses the manifest's own QunarApp and
 * checks that the launcher intent resolves to the splash activity. The second uses a BaseQunarApp
 * subclass whose delegate class name points at a recorder, and checks that the delegate's three
 * lifecycle methods run in start order. The recorder keeps its calls in a static list, since the
 * test holds no reference to the instance the Application builds from the class name.
 */
package com.lantalio.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lantalio.llama.base.BaseQunarApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start: the manifest's Application boots, hands its start to its delegate, and launches the splash. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class QunarAppTest {

    @Test
    public void theManifestsApplicationStartsAndLaunchesTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QunarApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.lantalio.splash.SpiderSplashActivity", launch.getComponent().getClassName());
    }

    @Test
    @Config(application = DelegatingApp.class)
    public void theApplicationHandsItsStartToTheDelegateItNames() {
        // No start call here: Robolectric creates the configured Application before the test
        // method runs, so the list already holds the calls.
        assertEquals(Arrays.asList("onDexInstalled", "onAttachBaseContext", "onCreate"), RecordingAppLike.calls);
    }

    public static class DelegatingApp extends BaseQunarApp {
        @Override
        protected String getLlamaAppLikeClassName() {
            return RecordingAppLike.class.getName();
        }
    }

    public static class RecordingAppLike {
        /**
         * Static so the test can read it without the instance.
         */
        static final List<String> calls = new ArrayList<>();

        public RecordingAppLike(Application application) {
            // Cleared when a delegate is built, so the list holds only the calls made to the
            // latest one.
            calls.clear();
        }

        void onDexInstalled(Context base) {
            calls.add("onDexInstalled");
        }

        void onAttachBaseContext(Context base) {
            calls.add("onAttachBaseContext");
        }

        void onCreate() {
            calls.add("onCreate");
        }
    }
}
