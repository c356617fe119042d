/*
 * Checks QDesignPackage's view managers and modules by name, using a ReactViewTestContext: its app
 * is passed where the package wants a React context, and its context is used to create views. The
 * managers must come in a fixed order. Each listed module must yield, by its name, a module with
 * that name. A view manager's name must not resolve as a module. The city view manager is then
 * kept to check that a child view can be added and removed.
 */
package com.lantalio.react.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.lantalio.llama.qdesign.ReactViewTestContext;
import com.lantalio.llama.qdesign.cityList.QDCityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class QDesignPackageTest {

    @Test
    public void givesThePageItsViewsAndModulesByName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactViewTestContext react = new ReactViewTestContext(activity);
        QDesignPackage qDesign = new QDesignPackage();

        List<String> views = new ArrayList<>();
        ViewGroupManager<QDCityView> cities = null;
        for (ViewManager manager : qDesign.createViewManagers(react.app)) {
            views.add(manager.getName());
            if (manager.getName().equals("QDCityView")) {
                // Kept for the add and remove checks at the end.
                cities = (ViewGroupManager<QDCityView>) manager;
            }
        }
        // The list follows the order in which createViewManagers returns the managers, so that
        // order is part of the check.
        assertEquals("[QDLottieAnimationView, QDGestureFloat, QDTextInput, QDCityView]", views.toString());

        Map<String, ?> infos = qDesign.getReactModuleInfoProvider().getReactModuleInfos();
        // The TreeSet sorts the names, so this check does not depend on the map's own order.
        assertEquals("[QDDeviceUtilSupportModule, QDDialogManagerAndroid, QDTextInputSupportModule]",
                new TreeSet<>(infos.keySet()).toString());
        for (String name : infos.keySet()) {
            NativeModule module = qDesign.getModule(name, react.app);
            assertEquals(name, module.getName());
        }
        // QDCityView names a view manager, not a module, so the lookup gives null.
        assertNull(qDesign.getModule("QDCityView", react.app));

        // The city picker holds what the page puts in it.
        QDCityView cityView = cities.createView(react.context, null, null, null);
        View child = new View(activity);
        cities.addView(cityView, child, 0);
        // The manager returns the very child that was added at index 0.
        assertSame(child, cities.getChildAt(cityView, 0));
        cities.removeViewAt(cityView, 0);
        assertEquals(0, cities.getChildCount(cityView));
    }
}
