/*
 * Checks that SchemeDispatcher.sendSchemeForResult resolves an app scheme through the router and
 * starts the matching activity for a result. A bare QFragmentActivity makes the call, with a
 * QRouterParams that carries an extras Bundle and a RouterCallback that records onFound. After the
 * main looper runs, the test expects the callback to have fired, the request code to be kept, and
 * the extras to have been copied into the started intent.
 */
package com.lantalio.core.basectx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.lantalio.atom.uc.act.AboutUsActivity;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.module.QRouterParams;
import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A page's scheme sent for a result through the router (React Native's sendScheme does this). */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class SchemeDispatcherTest {

    @Test
    public void routedSchemeOpensItsPageForTheResultAndTellsTheCallback() {
        // A plain QFragmentActivity is enough as the caller, because only its shadow's record of
        // started activities is read afterwards.
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag, since captured locals must
        // be effectively final.
        final boolean[] found = new boolean[1];
        QRouterParams params = new QRouterParams(Uri.parse("qunaraphone://uc/aboutus"));
        // These extras ride along with the router params and must come out as intent extras.
        Bundle extras = new Bundle();
        extras.putString("from", "rn");
        params.setBundle(extras);
        // Only onFound is recorded, so the test tells a resolved scheme apart from one that was
        // not found, errored, or only arrived.
        params.setRouterCallback(new RouterCallback() {
            public void onArrival(RouterData routerData) { }
            public void onError(RouterParams routerParams, Throwable throwable) { }
            public void onNotFound(RouterParams routerParams) { }
            public void onFound(RouterParams routerParams) { found[0] = true; }
        });

        // The request code 111 is expected to come back unchanged on the activity started for a
        // result.
        SchemeDispatcher.sendSchemeForResult(from, params, 111);
        // Routing completes on the main looper, so the callback and the start are checked only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(found[0]);
        // The shadow records startActivityForResult calls with their request codes.
        ShadowActivity.IntentForResult opened = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(111, opened.requestCode);
        assertEquals(AboutUsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("rn", opened.intent.getStringExtra("from"));
    }
}
