/*
 * A process-wide singleton that records whether the configured splash Activity has finished. init
 * takes a Params once, requires a splash class, and registers a lifecycle watcher with
 * ActivityLifecycleDispatcher. When an Activity of that exact class is destroyed, the watcher sets
 * splashDisplayed and unregisters itself. Params holds the splash class, a flag enabling the
 * splash redirect, and the key for a router URI, all exposed through getParams.
 */
package com.lantalio.dispatcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lantalio.core.basectx.application.ActivityLifecycleDispatcher;

public class DispatcherManager {

    private static DispatcherManager instance = new DispatcherManager();

    public static DispatcherManager getInstance() {
        return instance;
    }

    private boolean initialized;

    /**
     * This default has no splash class until init replaces it.
     */
    private Params params = new Params();

    public void init(Params params) {
        // Later calls return at once, so only the first Params passed to init is kept.
        if (initialized) {
            return;
        }
        initialized = true;
        this.params = params;
        // Throws IllegalArgumentException when splashCls is null, before the watcher is
        // registered.
        checkParams(params);

        ActivityLifecycleDispatcher.getInstance().registerActivityLifecycleCallbacks(new
                SplashActivityWatcher());
    }

    private void checkParams(Params params) {
        if (params.splashCls == null) {
            throw new IllegalArgumentException("splashCls 不能为空！");
        }
    }

    /**
     * It is an inner, non-static class so it can read params and call setSplashDisplayed on the
     * singleton.
     */
    private class SplashActivityWatcher implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            // Class names are compared for equality, so a subclass of the splash class does not
            // match. For example, with splashCls set to a splash Activity, destroying any other
            // Activity leaves the flag false.
            if (params.splashCls.getName().equals(activity.getClass().getName())) {
                setSplashDisplayed(true);
                // The watcher removes itself after the first match, so the flag is set only once
                // from here.
                ActivityLifecycleDispatcher.getInstance().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }


    public void setSplashDisplayed(boolean splashDisplayed) {
        this.splashDisplayed = splashDisplayed;
    }

    public boolean isSplashDisplayed() {
        return splashDisplayed;
    }

    /**
     * Starts false and becomes true only through the watcher or an outside call to
     * setSplashDisplayed.
     */
    private boolean splashDisplayed = false;

    public Params getParams() {
        return params;
    }


    public static class Params {

        /**
         * Setting a splash class also turns needTransformToSplash on. It returns this so calls can
         * be chained, unlike the other setters.
         */
        public Params setSplashCls(Class<? extends Activity> splashCls) {
            this.splashCls = splashCls;
            this.needTransformToSplash = true;
            return this;
        }

        public void setNeedTransformToSplash(boolean needTransformToSplash) {
            this.needTransformToSplash = needTransformToSplash;
        }

        public boolean isNeedTransformToSplash() {
            return needTransformToSplash;
        }

        /**
         * Replaces the default key "route_uri".
         */
        public void setSplashRouterUriKey(String splashRouterUriKey) {
            this.splashRouterUriKey = splashRouterUriKey;
        }

        public Class<? extends Activity> getSplashCls() {
            return splashCls;
        }


        private Class<? extends Activity> splashCls;


        public String getSplashRouterUriKey() {
            return splashRouterUriKey;
        }

        //默认不需要统一处理，设置splashCls后开启
        private boolean needTransformToSplash = false;

        //Splash路由uri的key
        private String splashRouterUriKey = "route_uri";

    }
}
