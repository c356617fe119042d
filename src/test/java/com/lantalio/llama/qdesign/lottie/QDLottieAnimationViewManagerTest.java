/*
 * Creates Lottie views through QDLottieAnimationViewManager from a sourceJson prop that holds a
 * resourceMap of an animation JSON and its images. Each test waits for the manager's first load
 * event. The first test checks the loaded composition, its decoded image, the scale type and
 * speed, and then the play-range and stop commands. The second test feeds three maps that cannot
 * load (no animation, an image path that does not exist, and text that is not JSON) and expects a
 * failure event each time. The react helper records every event the manager sends, and load polls
 * it.
 */
package com.lantalio.llama.qdesign.lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.lantalio.llama.qdesign.ReactViewTestContext;
import com.lantalio.llama.qdesign.ShadowArguments;
import com.vallalia.llama.lottie.LottieAnimationView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class QDLottieAnimationViewManagerTest {

    /** A 60-frame animation that shows one 2x2 image. */
    private static final String ANIMATION = "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":100,\"h\":100,"
            + "\"assets\":[{\"id\":\"image_0\",\"w\":2,\"h\":2,\"u\":\"images/\",\"p\":\"img_0.png\",\"e\":0}],"
            + "\"layers\":[{\"ind\":1,\"ty\":2,\"nm\":\"picture\",\"refId\":\"image_0\",\"sr\":1,\"ks\":{},"
            + "\"ip\":0,\"op\":60,\"st\":0}]}";
    /** A red 2x2 PNG. */
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR42mP4z8DwH4QZYAwAR8oH+Rq28akAAAAASUVORK5CYII=";

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, context and
     * event list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ReactViewTestContext react = new ReactViewTestContext(activity);
    private final QDLottieAnimationViewManager manager = new QDLottieAnimationViewManager();

    /**
     * Passes loop true, speed 2.0 and resizeMode "cover" on every load. It waits up to 100 rounds
     * of 20 ms (about 2 s) for the first event, and returns the view even if no event came, so the
     * caller's event assertion is what fails.
     */
    private LottieAnimationView load(String sourceJson) throws InterruptedException {
        LottieAnimationView view = manager.createView(react.context, new ReactStylesDiffMap(
                JavaOnlyMap.of("sourceJson", sourceJson, "loop", true, "speed", 2.0, "resizeMode", "cover")), null, null);
        // The map is read off the main thread; its answer comes back through the main looper.
        for (int i = 0; i < 100 && react.events.isEmpty(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void anAnimationFromTheResourceMapPlaysOnCommand() throws Exception {
        // The key "data.json" holds the animation, and "img_0.png" matches the asset's "p" file
        // name, so the image is found in the same map.
        JSONObject source = new JSONObject().put("resourceMap",
                new JSONObject().put("data.json", new JSONObject(ANIMATION)).put("img_0.png", IMAGE));
        LottieAnimationView view = load(source.toString());

        assertEquals("onLottieFinish", react.eventNames().get(0));
        // The third element of the recorded event is a map. Its "data" names the key that held the
        // animation.
        assertEquals("data.json", ((JavaOnlyMap) react.events.get(0)[2]).getString("data"));
        LottieComposition composition = view.getComposition();
        assertNotNull(composition);
        // "image_0" is the asset id in ANIMATION. Reading a pixel shows the bitmap was decoded
        // from the data URI.
        Bitmap image = composition.getImages().get("image_0").getBitmap();
        assertEquals(0xFFFF0000, image.getPixel(0, 0));
        // The resizeMode "cover" given in load shows up as CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        assertEquals(2f, view.getSpeed(), 0f);

        activity.setContentView(view);
        // Command 1 takes a start and an end frame. The asserts below show that 10 and 20 become a
        // minimum of 10 and a maximum of 20 + 0.99 = 20.99, so the end frame is kept through its
        // last fraction.
        manager.receiveCommand(view, 1, JavaOnlyArray.of(10, 20));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // It ran from the range's first frame on to its last (the looper runs the frames at once).
        assertEquals(20.5f, view.getFrame(), 0.5f);
        assertEquals(10f, view.getMinFrame(), 0f);
        assertEquals(20.99f, view.getMaxFrame(), 0.001f);
        // Command 2 takes no arguments. It stops the view and leaves it on the range's first
        // frame, 10.
        manager.receiveCommand(view, 2, JavaOnlyArray.of());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!view.isAnimating());
        assertEquals(10f, view.getFrame(), 0f);
    }

    @Test
    public void aMapThatCannotBeLoadedIsReportedAsAFailure() throws Exception {
        // This map has an image but no "data.json", so there is no animation to build.
        LottieAnimationView broken = load(new JSONObject().put("resourceMap",
                new JSONObject().put("img_0.png", IMAGE)).toString());
        assertEquals("onLottieFailure", react.eventNames().get(0));
        assertNull(broken.getComposition());

        // Clearing the list lets get(0) read the event from the next load.
        react.events.clear();
        // The animation is valid here, but the image value is a file path that does not exist
        // instead of a data URI.
        load(new JSONObject().put("resourceMap", new JSONObject().put("data.json", new JSONObject(ANIMATION))
                .put("img_0.png", "/no/such/file.png")).toString());
        assertEquals("onLottieFailure", react.eventNames().get(0));

        react.events.clear();
        load("not json");
        assertEquals("onLottieFailure", react.eventNames().get(0));
    }
}
