package com.lantalio.lib;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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

    /** Keeps the context and registers the receiver of the library's messages with it, once. */
    public void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (app != sContext) {
                sContext = app;
                IntentFilter filter = new IntentFilter(MessageReceiver.MESSAGE_MOBILELOGIN_SUCCESS);
                filter.addAction(MessageReceiver.MESSAGE_INSTRUCTION_QADINFO);
                LocalBroadcastManager.getInstance(sContext).registerReceiver(new MessageReceiver(), filter);
            }
        }
    }
}
