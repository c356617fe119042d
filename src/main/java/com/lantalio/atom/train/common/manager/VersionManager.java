package com.lantalio.atom.train.common.manager;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Which app the train pages run in: the whole travel app (big app), the train app of their own
 * (small app, whose package is the train atom's), or the app on a television (TV app). Decided once
 * in init, from the running app.
 */
public class VersionManager {

    private static final String SMALL_APP_PACKAGE = "com.lantalio.atom.train";

    private static final int BIG_APP = 0;
    private static final int SMALL_APP = 1;
    private static final int TV_APP = 2;

    private static volatile VersionManager mInstance;
    private int mVariant = -1;

    private VersionManager() {
    }

    public static VersionManager getInstance() {
        if (mInstance == null) {
            synchronized (VersionManager.class) {
                if (mInstance == null) {
                    mInstance = new VersionManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        Context context = QApplication.getContext();
        if (context == null) {
            mVariant = BIG_APP;
        } else if (context.getPackageName().startsWith(SMALL_APP_PACKAGE)) {
            mVariant = SMALL_APP;
        } else {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            boolean tv = uiModeManager != null
                    && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
            mVariant = tv ? TV_APP : BIG_APP;
        }
    }

    private int variant() {
        if (mVariant < 0) {
            init();
        }
        return mVariant;
    }

    public boolean isBigApp() {
        return variant() == BIG_APP;
    }

    public boolean isSmallApp() {
        return variant() == SMALL_APP;
    }

    public boolean isTvApp() {
        return variant() == TV_APP;
    }
}
