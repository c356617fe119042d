/*
 * Each test creates QRNMultiVideoView instances through QRNVideoManager, sets props with
 * updateProperties as a React page would, and advances the main looper so ShadowMediaPlayer
 * prepares and plays. It then checks the events collected by TestCatalyst and the view's
 * currentState. setUp registers a 10-second clip for URL, so 11 seconds of looper time take
 * playback past its end. Players and VideoPlayer.SAVE_PROGRESS are static, so tearDown releases
 * the players and restores the setting, or the next test would inherit them. Within a test the
 * order matters: a later view on the same URL finds the state left by earlier ones.
 */
package com.lantalio.react.atom.view.multivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lantalio.react.ShadowArguments;
import com.lantalio.react.TestCatalyst;
import com.lantalio.yvideo.multivideo.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge.Arguments", shadows = ShadowArguments.class)
public class QRNVideoManagerTest {

    /**
     * ShadowMediaPlayer answers this address from the media info registered in setUp, so nothing
     * is fetched.
     */
    private static final String URL = "https://video.example.test/trip.mp4";

    /**
     * Events sent to the page are stored here as strings of the form "tag eventName {payload}",
     * and the assertions read them by index.
     */
    private TestCatalyst bridge;
    private ThemedReactContext context;
    private final QRNVideoManager manager = new QRNVideoManager();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the contexts built on it
        // have a live activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity.getApplication());
        // Events emitted through reactContext are recorded in bridge.events, which the assertions
        // read.
        bridge = new TestCatalyst(reactContext);
        context = new ThemedReactContext(reactContext, activity);
        // MediaInfo(10000, 0) means a 10000 ms clip with no preparation delay, so prepare finishes
        // at the first looper idle and onVideoLoad reports duration=10.0 in seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        VideoPlayer.releaseAllVideos();
        // the setting is the player's, for every player of the process
        VideoPlayer.SAVE_PROGRESS = true;
    }

    @Test
    public void videoLoadsPlaysToItsEndAndTellsThePage() {
        QRNMultiVideoView video = video(7, URL);
        manager.updateProperties(video, props("paused", false, "closeBtnIsShow", true));
        // Idling runs the posted prepare callback, so onVideoLoadStart and onVideoLoad exist
        // before they are read.
        ShadowLooper.idleMainLooper();

        // Only the tag, the event name and the uri inside the src map are pinned, not the whole
        // payload.
        assertTrue(bridge.events.get(0), bridge.events.get(0).startsWith("7 onVideoLoadStart {src={"));
        assertTrue(bridge.events.get(0), bridge.events.get(0).contains("uri=" + URL));
        assertTrue(bridge.events.get(1), bridge.events.get(1).startsWith("7 onVideoLoad {") && bridge.events.get(1).contains("duration=10.0"));
        assertEquals(VideoPlayer.CURRENT_STATE_PLAYING, video.currentState);

        // 11 s is past the 10 s duration, so the shadow player reaches completion.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // The last event is read, whatever progress events came between load and end.
        assertEquals("7 onVideoEnd {isVideoEnd=true}", bridge.events.get(bridge.events.size() - 1));
        assertEquals(VideoPlayer.CURRENT_STATE_AUTO_COMPLETE, video.currentState);
    }

    @Test
    public void videoPlayedToItsEndStartsAgainFromItsBeginning() {
        manager.updateProperties(video(7, URL), props("paused", false));
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);

        // A new view on the same URL, after the first played to completion.
        QRNMultiVideoView again = video(8, URL);
        manager.updateProperties(again, props("paused", false));
        ShadowLooper.idleMainLooper();
        assertEquals(VideoPlayer.CURRENT_STATE_PLAYING, again.currentState);
        // Position 0 with a 300 ms tolerance: a finished clip is not resumed at its end.
        assertEquals(0, again.getCurrentPositionWhenPlaying(), 300);
    }

    @Test
    public void pausedVideoIsTakenUpWhereItWasLeftUnlessProgressIsNotSaved() {
        QRNMultiVideoView first = video(7, URL);
        manager.updateProperties(first, props("paused", false));
        // About 4000 ms are played before the pause.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        manager.updateProperties(first, props("paused", true));
        assertEquals(VideoPlayer.CURRENT_STATE_PAUSE, first.currentState);

        QRNMultiVideoView second = video(8, URL);
        manager.updateProperties(second, props("paused", false));
        ShadowLooper.idleMainLooper();
        // The second view on the same URL takes the player over, and the first drops back to
        // NORMAL.
        assertEquals(VideoPlayer.CURRENT_STATE_NORMAL, first.currentState);
        // The second view resumes near the paused 4000 ms, within 300 ms.
        assertEquals(4000, second.getCurrentPositionWhenPlaying(), 300);

        QRNMultiVideoView third = video(9, URL);
        // isSaveProgress=false changes the static SAVE_PROGRESS that tearDown resets, and the
        // third view then starts exactly at 0.
        manager.updateProperties(third, props("isSaveProgress", false, "paused", false));
        ShadowLooper.idleMainLooper();
        assertEquals(0, third.getCurrentPositionWhenPlaying());
    }

    @Test
    public void sourceThatCantBeReadIsReportedAndTheCloseButtonStopsTheVideo() {
        String broken = "https://video.example.test/broken.mp4";
        // addException makes the shadow player throw when this source is set, so preparation
        // fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(broken)), new IOException("unreadable"));
        QRNMultiVideoView video = video(7, broken);
        manager.updateProperties(video, props("paused", false));
        // The error event is already there without idling the looper, so the failure is reported
        // during updateProperties.
        assertEquals("7 onVideoError {error={what=1.0, extra=-1004.0}}", bridge.events.get(bridge.events.size() - 1));

        video = video(8, URL);
        // closeBtnIsShow=true is needed for the button labelled "Close" to be present.
        manager.updateProperties(video, props("paused", false, "closeBtnIsShow", true));
        ShadowLooper.idleMainLooper();
        java.util.ArrayList<android.view.View> close = new java.util.ArrayList<>();
        video.findViewsWithText(close, "Close", android.view.View.FIND_VIEWS_WITH_TEXT);
        // The click sends onClickCancel and returns the view to NORMAL.
        close.get(0).performClick();
        assertEquals("8 onClickCancel {onClickCancel=true}", bridge.events.get(bridge.events.size() - 1));
        assertEquals(VideoPlayer.CURRENT_STATE_NORMAL, video.currentState);
    }

    /**
     * The id becomes the tag at the start of each event string. The view gets only its src here,
     * so callers set paused themselves.
     */
    private QRNMultiVideoView video(int tag, String url) {
        QRNMultiVideoView video = manager.createView(context, null, null, null);
        video.setId(tag);
        manager.updateProperties(video, props("src", JavaOnlyMap.of("uri", url, "type", "mp4", "isNetwork", true)));
        return video;
    }

    /**
     * Keys and values alternate, and the map is wrapped in the ReactStylesDiffMap type that
     * updateProperties takes.
     */
    private static ReactStylesDiffMap props(Object... keysAndValues) {
        return new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues));
    }
}
