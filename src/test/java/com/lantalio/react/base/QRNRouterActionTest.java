/*
 * A react-scheme link is sent from a bare QFragmentActivity through SchemeDispatcher, and the test
 * reads the Intent that Robolectric records as the next started activity. send returns null when
 * no activity was started. The last test builds the opened screen from that Intent with
 * Robolectric and delivers an exit intent to it through newIntent.
 */
package com.lantalio.react.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.react.base.stack.container.QReactNativeActivity1;
import com.lantalio.react.devsupport.RnDebugActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A "qunaraphone://react/…" link goes through the router to a React Native screen. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class QRNRouterActionTest {

    /**
     * Idling runs the work the dispatch posted to the main thread, so the started intent is
     * recorded before it is read. A link that starts nothing gives null.
     */
    private static Intent send(QFragmentActivity from, String link) {
        SchemeDispatcher.sendScheme(from, link);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void anOpenLinkStartsThePageInAReactScreen() {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();

        // initProps is URL-encoded JSON, and the colour is given without a leading '#'.
        Intent opened = send(from, "qunaraphone://react/open?hybridId=train_rn&moduleName=OrderList"
                + "&initProps=%7B%22id%22%3A7%7D&loadingBackgroundColor=99000000");

        // A free slot of the screen pool (the pool is process-wide, so earlier pages hold some).
        assertTrue(opened.getComponent().getClassName().startsWith(QReactNativeActivity1.class.getPackage().getName() + ".QReactNativeActivity"));
        // The link's hybridId and moduleName come out as the extras "hybridid" and "module".
        assertEquals("train_rn", opened.getStringExtra("hybridid"));
        assertEquals("OrderList", opened.getStringExtra("module"));
        // The decoded JSON is stored as a string under qJsonInitProps inside the initProps bundle.
        assertEquals("{\"id\":7}", opened.getBundleExtra("initProps").getString("qJsonInitProps"));
        // The screen receives the colour with a '#' put in front.
        assertEquals("#99000000", opened.getStringExtra("loadingBackgroundColor"));
    }

    @Test
    public void theDebugPathOpensTheDeveloperScreenAndALinkWithoutAHybridIdOpensNothing() {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();

        assertEquals(RnDebugActivity.class.getName(), send(from, "qunaraphone://react/debug").getComponent().getClassName());
        // Without hybridId, no activity is started and send returns null.
        assertNull(send(from, "qunaraphone://react/open?moduleName=OrderList"));
    }

    @Test
    public void aReactScreenToldToExitWithoutDataReturnsToItsCaller() throws Exception {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        Intent opened = send(from, "qunaraphone://react/open?hybridId=train_rn&moduleName=OrderList");
        // The class is loaded from the intent's component because the pool slot can differ from
        // run to run.
        ActivityController<? extends Activity> page = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();

        // a page above it exits this hybrid with no data: the exit intent carries no initProps
        page.newIntent(new Intent().putExtra("exit", true));

        // The exit intent makes the screen set RESULT_OK and finish.
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        assertTrue(page.get().isFinishing());
    }
}
