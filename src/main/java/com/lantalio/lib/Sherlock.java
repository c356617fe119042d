package com.lantalio.lib;

import android.content.Context;

/**
 * The risk-control library's entry: started once the user has agreed to the privacy policy, it
 * holds the application context that its tasks (and the risk-info receiver) work with.
 */
public class Sherlock {

    private static final Sherlock INSTANCE = new Sherlock();
    private static volatile Context sContext;

    public static Sherlock getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return sContext;
    }

    public void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
