package com.lantalio.router.data;

import android.content.Context;

public class RouterConfig {

    private boolean debugMode;
    private Context context;
    private String defaultScheme;

    public RouterConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public RouterConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public RouterConfig setDefaultScheme(String defaultScheme) {
        this.defaultScheme = defaultScheme;
        return this;
    }

    public String getDefaultScheme() {
        return defaultScheme;
    }
}
