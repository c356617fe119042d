/*
 * Checks that AtomReactPackage creates each native module it lists, and each view manager, inside
 * a React context. A TestCatalyst is attached to the context first, and ShadowArguments lets
 * bridge maps be built without the native library. Modules are taken as the host does, through
 * their holders, and must match the holder's class name. Each view manager must create a view in a
 * themed context built on the activity.
 */
package com.lantalio.react.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.lantalio.react.ShadowArguments;
import com.lantalio.react.TestCatalyst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge.Arguments", shadows = ShadowArguments.class)
public class AtomReactPackageTest {

    @Test
    public void everyListedModuleAndEveryViewManagerIsCreatedInAReactContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        // The object itself is not kept: building it installs the catalyst instance in the
        // context.
        new TestCatalyst(context);
        AtomReactPackage atomPackage = new AtomReactPackage();

        // as the host takes them: each module by its info, made when it is first used
        List<String> modules = new ArrayList<>();
        for (ModuleHolder holder : atomPackage.getNativeModuleIterator(context)) {
            NativeModule module = holder.getModule();
            // The holder's class name must be the class that getModule actually creates.
            assertEquals(holder.getClassName(), module.getClass().getName());
            modules.add(module.getName());
        }
        // 18 modules are listed, two of them checked below by name.
        assertEquals(18, modules.size());
        assertTrue(modules.toString(), modules.contains("QAV") && modules.contains("QMapModule"));
        assertNull(atomPackage.getModule("NoSuchModule", context));

        // Views are created in a themed context built on the activity.
        ThemedReactContext themed = new ThemedReactContext(context, activity);
        List<String> views = new ArrayList<>();
        for (ViewManager manager : atomPackage.createViewManagers(context)) {
            // The manager's name is the failure message, so a null view names the manager that
            // gave it.
            assertNotNull(manager.getName(), manager.createView(themed, null, null, null));
            views.add(manager.getName());
        }
        // Six managers in all; five are checked by name below.
        assertEquals(6, views.size());
        assertTrue(views.toString(), views.containsAll(java.util.Arrays.asList("QRNVideo", "QMapView", "QMapMarker", "QMapCallout", "QMapPolyline")));
    }
}
