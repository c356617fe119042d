package com.ctrip.ubt.mobile.service;

import android.content.Context;

/**
 * Holds the application context for the agent's services.
 */
public class ContextService {
    private static final ContextService instance = new ContextService();

    private volatile Context context;

    public static ContextService getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }
}
