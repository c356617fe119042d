package com.lantalio.qapm.tracing;

import android.app.Activity;

import com.lantalio.qapm.plugin.TracePlugin;

/**
 * A tracer tied to the screens' lifecycle: it starts the plugin's sampling when the app comes to
 * the front and stops it in the background, and knows the scene (the screen) it last saw.
 */
public abstract class BaseTracer {

    private final TracePlugin tracePlugin;
    private volatile String scene;

    public BaseTracer(TracePlugin tracePlugin) {
        this.tracePlugin = tracePlugin;
    }

    public void onCreate() {
    }

    public void onFront(Activity activity) {
        scene = activity.getClass().getName();
        tracePlugin.onFront();
    }

    public void onBackground(Activity activity) {
        tracePlugin.onBackground();
    }

    public void onActivityStopped(Activity activity) {
    }

    public String getScene() {
        return scene;
    }

    protected abstract String getTag();
}
