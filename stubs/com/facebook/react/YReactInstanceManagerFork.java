/*
 * Stand-in for members of the React Native fork's ReactInstanceManager that the served React
 * Native 0.61.5 lacks: creating the context from a given executor and bundle loader, running the
 * root views again once a later (business) bundle is loaded into a live context, adding packages
 * to a manager, and the page name of its root view. They reach the served manager's private
 * members by reflection. Packages added to a manager whose context is live take effect when its
 * context is next created: the served manager can't add native modules to a running instance.
 */
package com.facebook.react;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ReactRoot;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class YReactInstanceManagerFork {

    private YReactInstanceManagerFork() {
    }

    /** Creates the manager's first context from this executor and bundle, on the UI thread. */
    public static void createReactContextInBackground(final ReactInstanceManager manager,
            final JavaScriptExecutorFactory jsExecutorFactory, final JSBundleLoader jsBundleLoader) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    field("mHasStartedCreatingInitialContext").setBoolean(manager, true);
                    Method recreate = ReactInstanceManager.class.getDeclaredMethod(
                            "recreateReactContextInBackground", JavaScriptExecutorFactory.class, JSBundleLoader.class);
                    recreate.setAccessible(true);
                    recreate.invoke(manager, jsExecutorFactory, jsBundleLoader);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** Runs each root view's application again, now that its bundle is in the context. */
    public static void dispatchMeasuredRootViewAttachToInstanceEvent(final ReactInstanceManager manager) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ReactRoot root : attachedRoots(manager)) {
                    if (root instanceof ReactRootView) {
                        ((ReactRootView) root).runApplication();
                    }
                }
            }
        });
    }

    /** Adds the packages to the manager's list, then runs done. */
    public static void registerAdditionalPackages(ReactInstanceManager manager, List<ReactPackage> packages,
            Runnable done) {
        try {
            @SuppressWarnings("unchecked")
            List<ReactPackage> list = (List<ReactPackage>) field("mPackages").get(manager);
            synchronized (list) {
                for (ReactPackage reactPackage : packages) {
                    if (!list.contains(reactPackage)) {
                        list.add(reactPackage);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        done.run();
    }

    /** The JS module name of a root view attached to the manager, or null when none is. */
    public static @Nullable String getLastRootViewPageName(ReactInstanceManager manager) {
        String name = null;
        for (ReactRoot root : attachedRoots(manager)) {
            if (root instanceof ReactRootView) {
                name = ((ReactRootView) root).getJSModuleName();
            }
        }
        return name;
    }

    private static List<ReactRoot> attachedRoots(ReactInstanceManager manager) {
        try {
            @SuppressWarnings("unchecked")
            Collection<ReactRoot> roots = (Collection<ReactRoot>) field("mAttachedReactRoots").get(manager);
            synchronized (roots) {
                return new ArrayList<>(roots);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = ReactInstanceManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
