/*
 * Checks what QDesignPackage gives a React Native page, using a ReactViewTestContext over a
 * Robolectric activity. The first test reads the view managers' names in order and the module
 * names from the info provider. It checks that getModule builds each listed module and nothing for
 * a view name, then adds and removes a child of a city view. The second test loads the native map
 * classes with ShadowWritableNativeMap and its nested shadows, builds a gesture float holding a
 * laid-out page, and asks for an animated scroll. It draws frames until the scroll should be done,
 * then compares the offset with 100 dp in pixels.
 */
package com.lantalio.react.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.view.ReactViewGroup;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.ReactViewTestContext;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.gestureFloat.MeasuredScrollView;
import com.lantalio.llama.qdesign.gestureFloat.QDGestureFloat;
import com.lantalio.llama.qdesign.gestureFloat.QDGestureFloatManager;
import com.lantalio.react.ShadowWritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QDesignPackageTest {

    @Test
    public void givesThePageItsViewsAndModulesByName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactViewTestContext react = new ReactViewTestContext(activity);
        QDesignPackage qDesign = new QDesignPackage();

        List<String> views = new ArrayList<>();
        ViewGroupManager<QDCityView> cities = null;
        // Names are collected in the list's order, so the assertion checks order as well; the
        // QDCityView manager is kept for the child checks at the end.
        for (ViewManager manager : qDesign.createViewManagers(react.app)) {
            views.add(manager.getName());
            if (manager.getName().equals("QDCityView")) {
                cities = (ViewGroupManager<QDCityView>) manager;
            }
        }
        assertEquals("[QDLottieAnimationView, QDGestureFloat, QDTextInput, QDCityView]", views.toString());

        Map<String, ?> infos = qDesign.getReactModuleInfoProvider().getReactModuleInfos();
        // The TreeSet sorts the names, so this check does not depend on the provider map's order.
        assertEquals("[QDDeviceUtilSupportModule, QDDialogManagerAndroid, QDTextInputSupportModule]",
                new TreeSet<>(infos.keySet()).toString());
        for (String name : infos.keySet()) {
            // Every name the provider lists must build a module that reports that same name.
            NativeModule module = qDesign.getModule(name, react.app);
            assertEquals(name, module.getName());
        }
        // A view manager's name is not a module name, so getModule returns null for it.
        assertNull(qDesign.getModule("QDCityView", react.app));

        // The city picker holds what the page puts in it.
        QDCityView cityView = cities.createView(react.context, null, null, null);
        View child = new View(activity);
        // The child added at index 0 must be read back as the same object, and removing index 0
        // must leave none.
        cities.addView(cityView, child, 0);
        assertSame(child, cities.getChildAt(cityView, 0));
        cities.removeViewAt(cityView, 0);
        assertEquals(0, cities.getChildCount(cityView));
    }

    /**
     * Instrumenting the three map classes lets the shadows replace their static initializers and
     * native hybrid setup, so any WritableNativeMap the float builds keeps its values on the Java
     * side.
     */
    @Test
    @Config(instrumentedPackages = {"com.facebook.react.bridge.NativeMap", "com.facebook.react.bridge.ReadableNativeMap",
            "com.facebook.react.bridge.WritableNativeMap"},
            shadows = {ShadowWritableNativeMap.class, ShadowWritableNativeMap.ShadowNativeMap.class,
                    ShadowWritableNativeMap.ShadowReadableNativeMap.class})
    public void theGestureFloatScrollsAnimatedAtAScrollRateOtherThanOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactViewTestContext react = new ReactViewTestContext(activity);
        QDGestureFloatManager floats = null;
        for (ViewManager manager : new QDesignPackage().createViewManagers(react.app)) {
            if (manager.getName().equals("QDGestureFloat")) {
                floats = (QDGestureFloatManager) manager;
            }
        }
        QDGestureFloat floatView = floats.createView(react.context, null, null, null);
        // setScrollRate takes a map keyed by page; page0 gets 0.5.
        floats.setScrollRate(floatView, JavaOnlyMap.of("page0", 0.5));
        // The page's parts at the heights its layout gives them: a fixed header, the scroll content
        // (its top header, then a body taller than the screen) and a footer.
        ReactViewGroup page = new ReactViewGroup(activity);
        // Content is a 50 px top header plus a 3000 px body, 3050 px in all, between a 100 px
        // header and a 100 px footer.
        ReactViewGroup content = new ReactViewGroup(activity);
        content.addView(sized(new ReactViewGroup(activity), 50));
        content.addView(sized(new ReactViewGroup(activity), 3000));
        page.addView(sized(new ReactViewGroup(activity), 100));
        page.addView(content);
        page.addView(sized(new ReactViewGroup(activity), 100));
        floats.addView(floatView, page, 0);
        // A 400 × 800 px content view, so the 3050 px content is far taller than the screen and
        // has room to scroll.
        activity.setContentView(floatView, new ViewGroup.LayoutParams(400, 800));
        // Runs up to a second of posted work so the layout settles before the scroll view is
        // looked up by id.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MeasuredScrollView scrollView = floatView.findViewById(R.id.qd_gesture_float_scroll_view);
        // The scroll content takes the height of its top header and body.
        View inner = scrollView.getChildAt(0);
        // Measured and laid out by hand at exactly 400 × 3050, the 50 + 3000 of its header and
        // body, so the scroll range does not depend on how the float sizes it.
        inner.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3050, View.MeasureSpec.EXACTLY));
        inner.layout(0, 0, 400, 3050);
        // The page asks for an animated scroll to 100 (in dp); each frame's draw moves it on.
        floats.receiveCommand(floatView, "scrollTo", JavaOnlyArray.of(0, 100, true));
        // 60 frames of 16 ms, about 960 ms of clock, each followed by a full draw of the root into
        // a 400 × 800 bitmap so that the draw-driven animation advances.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            floatView.getRootView().draw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));
        }
        // 100 dp converted to pixels and rounded; at a density of 1 this is 100 px, well within
        // the scroll range.
        assertEquals(Math.round(PixelUtil.toPixelFromDIP(100)), scrollView.getScrollY());
    }

    /**
     * Full width and the given height in pixels as LinearLayout params; the view is returned so it
     * can be added inline.
     */
    private static View sized(View view, int height) {
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
