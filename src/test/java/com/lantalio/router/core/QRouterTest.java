/*
 * These tests check the route table and RouterProcessor under the full app class. Before each test
 * they wait for the app's start so the table is ready. The first test queries RouterCenter.find
 * directly. The other two run a RouterProcessor whose callback records only the outcome under
 * test, then idle the main looper so posted callbacks run before the assertions.
 */
package com.lantalio.router.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lantalio.router.bean.RouterMeta;
import com.lantalio.router.bean.RouterType;
import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.processor.RouterProcessor;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The route table is built from the generated tables and answers uris by group and path. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class QRouterTest {

    @Before
    public void waitForTheAppsStart() throws InterruptedException {
        // Every test reads the router, so each one waits first for the app's start.
        StartsTheApp.waitForTheStart();
    }

    @Test
    public void findsRoutesByPathThenGroup() {
        RouterCenter center = QRouter.getInstance().getRouterCenter();
        // An empty scheme in the table means the default scheme.
        RouterMeta about = center.find(Uri.parse("qunaraphone://uc/aboutus"));
        // A matched route names its target class and its kind.
        assertEquals("com.lantalio.atom.uc.act.AboutUsActivity", about.getTargetClsName());
        assertEquals(RouterType.ACTIVITY, about.getType());
        // An http uri is matched as well, by its host and path.
        assertEquals("com.lantalio.atom.uc.act.RegisterVerifyActivity",
                center.find(Uri.parse("http://mob.uc.vallalia.com/verify")).getTargetClsName());
        // A path the group lacks falls back to the group's empty-path route.
        assertEquals("com.lantalio.react.base.QRNRouterAction",
                center.find(Uri.parse("qunaraphone://react/anything")).getTargetClsName());
        // An unknown host gives null.
        assertNull(center.find(Uri.parse("qunaraphone://nosuchhost/x")));
        // A known host and path under an unknown scheme also give null.
        assertNull(center.find(Uri.parse("otherscheme://uc/aboutus")));
    }

    @Test
    public void unknownUriIsReportedNotFound() {
        // The anonymous callback can only write into an effectively final holder.
        final RouterParams[] notFound = new RouterParams[1];
        RouterParams params = new RouterParams(Uri.parse("qunaraphone://nosuchhost/x"));
        new RouterProcessor().setFromContext(new RouterContext(RuntimeEnvironment.getApplication()))
                .setRouterParams(params)
                .setCallback(new RouterCallback() {
                    @Override
                    public void onArrival(RouterData routerData) {
                    }

                    @Override
                    public void onError(RouterParams routerParams, Throwable throwable) {
                    }

                    @Override
                    public void onNotFound(RouterParams routerParams) {
                        notFound[0] = routerParams;
                    }

                    @Override
                    public void onFound(RouterParams routerParams) {
                    }
                }).process();
        // Idling delivers callbacks the processor posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The very RouterParams object that was passed in is handed to onNotFound.
        assertSame(params, notFound[0]);
    }

    @Test
    public void aRouteFromADetachedFragmentIsSkippedQuietly() {
        final Throwable[] error = new Throwable[1];
        // The fragment is never attached, so it has no activity to start from.
        new RouterProcessor().setFromContext(new RouterContext(new Fragment()))
                .setRouterParams(new RouterParams(Uri.parse("qunaraphone://uc/aboutus")))
                .setCallback(new RouterCallback() {
                    @Override
                    public void onArrival(RouterData routerData) {
                    }

                    @Override
                    public void onError(RouterParams routerParams, Throwable throwable) {
                        error[0] = throwable;
                    }

                    @Override
                    public void onNotFound(RouterParams routerParams) {
                    }

                    @Override
                    public void onFound(RouterParams routerParams) {
                    }
                }).process();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither an error nor a started activity results: the route is dropped.
        assertNull(error[0]);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
