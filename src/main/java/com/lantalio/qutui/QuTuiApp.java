package com.lantalio.qutui;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;

/**
 * Starts the app's push channel at the app's start, for this device.
 */
public class QuTuiApp {

    private static final QuTuiApp INSTANCE = new QuTuiApp();

    public static QuTuiApp getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        PushManager.getInstance().init(context, GlobalEnv.getInstance().getGid(), GlobalEnv.getInstance().isRelease());
    }
}
