package com.lantalio.atomenv.privacy;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

/**
 * Whether the user has agreed to the privacy policy. The splash screen keeps the answer in its
 * store ("SpiderSplashActivity"), as isPrivacyShow: true until the user agrees.
 */
public class PrivacyStateManager {

    private static final PrivacyStateManager INSTANCE = new PrivacyStateManager();
    private static final String SPLASH_STORE = "SpiderSplashActivity";
    private static final String KEY_SHOW = "isPrivacyShow";

    public static PrivacyStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isNeedShowPrivacy() {
        return Storage.newStorage(QApplication.getContext(), SPLASH_STORE).getBoolean(KEY_SHOW, true);
    }

    public boolean isPrivacyStateFinish() {
        return !isNeedShowPrivacy();
    }
}
