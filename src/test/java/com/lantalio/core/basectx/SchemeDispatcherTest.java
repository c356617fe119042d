/*
 * Checks two ways SchemeDispatcher sends a scheme from a plain QFragmentActivity. The first test
 * routes an about-us link for a result, then reads the router callback and the intent started for
 * the result. The second needs the whole app started and an API server running. It opens the
 * captcha slider, finds the gap in its picture, drags the slider there, and waits until the dialog
 * goes away. Both drain the main looper, because the results appear only after posted work runs.
 */
package com.lantalio.core.basectx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lantalio.atom.uc.act.AboutUsActivity;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.module.QRouterParams;
import com.lantalio.patch.R;
import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A page's scheme sent for a result through the router (React Native's sendScheme does this). */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class SchemeDispatcherTest {

    @Test
    public void routedSchemeOpensItsPageForTheResultAndTellsTheCallback() {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        // A one-element array lets the anonymous callback set a flag that the test can read
        // afterwards.
        final boolean[] found = new boolean[1];
        QRouterParams params = new QRouterParams(Uri.parse("qunaraphone://uc/aboutus"));
        // This bundle rides on the router params and must arrive as an extra of the started
        // intent.
        Bundle extras = new Bundle();
        extras.putString("from", "rn");
        params.setBundle(extras);
        params.setRouterCallback(new RouterCallback() {
            public void onArrival(RouterData routerData) { }
            public void onError(RouterParams routerParams, Throwable throwable) { }
            public void onNotFound(RouterParams routerParams) { }
            public void onFound(RouterParams routerParams) { found[0] = true; }
        });

        // Request code 111 is checked to come back on the intent started for the result.
        SchemeDispatcher.sendSchemeForResult(from, params, 111);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(found[0]);
        ShadowActivity.IntentForResult opened = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(111, opened.requestCode);
        assertEquals(AboutUsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("rn", opened.intent.getStringExtra("from"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captchaLinkShowsTheSliderWhoseGapAnswerPasses() throws Exception {
        StartsTheApp.waitForTheStart();
        ApiServerStandIn api = ApiServerStandIn.start();
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        try {
            QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
            SchemeDispatcher.sendScheme(from, "qunaraphone://captcha/captcha?orgid=train");
            shadowOf(Looper.getMainLooper()).idle();
            // The captcha is a framework fragment tagged VerifyNoDialog. Its presence, and later
            // its absence, are what the test watches.
            Fragment dialog = from.getFragmentManager().findFragmentByTag("VerifyNoDialog");
            SeekBar slider = (SeekBar) dialog.getView().findViewById(R.id.pub_pat_verifyview_seekbar);
            // Polls up to 100 times at 50 ms, about five seconds, running posted work each round.
            // The slider is enabled only after real time has passed.
            for (int i = 0; i < 100 && !slider.isEnabled(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(slider.isEnabled());
            // the piece goes where the picture has its gap: the darkest column from the left
            Bitmap bottom = ((BitmapDrawable) ((ImageView) dialog.getView().findViewById(R.id.pub_pat_verifyimage_bottom)).getDrawable()).getBitmap();
            Bitmap piece = ((BitmapDrawable) ((ImageView) dialog.getView().findViewById(R.id.pub_pat_verifyimage_shade)).getDrawable()).getBitmap();
            // gap starts at the picture's width, meaning none found yet. The outer loop stops
            // after the first column holding any pixel unlike the top-left one. For example, if
            // columns 0 to 39 all match pixel (0,0) and column 40 does not, gap is 40.
            int gap = bottom.getWidth();
            for (int x = 0; x < bottom.getWidth() && gap == bottom.getWidth(); x++) {
                for (int y = 0; y < bottom.getHeight(); y++) {
                    if (bottom.getPixel(x, y) != bottom.getPixel(0, 0)) {
                        gap = x;
                    }
                }
            }
            // The slider's own listener is driven by hand, since no touch events are sent.
            SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
            drag.onStartTrackingTouch(slider);
            // The short real sleep between start and stop lets the drag last longer than one of
            // the slider's samples.
            Thread.sleep(250); // a finger's drag, which the slider samples every 200 ms
            // Maps the gap onto the slider's 0 to 100 range over the distance the piece can
            // travel. A 300-wide picture, a 60-wide piece and gap 120 give round(100 * 120 / 240)
            // = 50.
            slider.setProgress(Math.round(100f * gap / (bottom.getWidth() - piece.getWidth())));
            drag.onStopTrackingTouch(slider);
            // Polls again for up to about five seconds until the dialog is gone, which is how a
            // passing answer shows.
            for (int i = 0; i < 100 && from.getFragmentManager().findFragmentByTag("VerifyNoDialog") != null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(from.getFragmentManager().findFragmentByTag("VerifyNoDialog"));
        } finally {
            api.stop();
        }
    }
}
