/*
 * Stand-in for members of the React Native fork's ReactInstanceManager that the served React
 * Native 0.61.5 lacks: creating the context from a given executor and bundle loader and reporting
 * how that went to the manager's core, running the root views again once a later (business) bundle
 * is loaded into a live context, adding packages to a manager, and the page name of its root view.
 * They reach the served manager's private members by reflection. Packages added to a manager whose
 * context is live take effect when its context is next created: the served manager can't add
 * native modules to a running instance.
 */
package com.facebook.react;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutor;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ReactRoot;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class YReactInstanceManagerFork {

    private YReactInstanceManagerFork() {
    }

    /**
     * Makes the manager's context from this executor and bundle on a thread of its own, as the
     * served manager does, and reports to the core's loadContextListener: success once the context
     * is set up, an error when making it throws anything (a missing native library too, which the
     * served thread would die of unreported).
     */
    public static void createReactContextInBackground(final ReactInstanceManager manager,
            final JavaScriptExecutorFactory jsExecutorFactory, final JSBundleLoader jsBundleLoader) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    field("mHasStartedCreatingInitialContext").setBoolean(manager, true);
                    ReactContext old = manager.getCurrentReactContext();
                    if (old != null) {
                        method("tearDownReactContext", ReactContext.class).invoke(manager, old);
                        field("mCurrentReactContext").set(manager, null);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JavaScriptExecutor executor = jsExecutorFactory.create();
                            final ReactApplicationContext context = (ReactApplicationContext) method("createReactContext",
                                    JavaScriptExecutor.class, JSBundleLoader.class).invoke(manager, executor, jsBundleLoader);
                            context.runOnNativeModulesQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        method("setupReactContext", ReactApplicationContext.class).invoke(manager, context);
                                        report(manager, null);
                                    } catch (Throwable e) {
                                        report(manager, e);
                                    }
                                }
                            });
                        } catch (Throwable e) {
                            report(manager, e);
                        }
                    }
                }, "create_react_context").start();
            }
        });
    }

    /** Tells the core's listener on the UI thread, as the served manager tells its own listeners. */
    private static void report(final ReactInstanceManager manager, @Nullable Throwable e) {
        final Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cause == null) {
                    YCoreTable.of(manager).loadContextListener.onLoadContextSuccess(manager);
                } else {
                    YCoreTable.of(manager).loadContextListener.onLoadContextError(String.valueOf(cause));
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

    private static Method method(String name, Class<?>... types) throws NoSuchMethodException {
        Method method = ReactInstanceManager.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method;
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = ReactInstanceManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
