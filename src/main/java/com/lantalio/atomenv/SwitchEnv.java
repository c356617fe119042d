package com.lantalio.atomenv;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's switches: the user's own (push, personalized recommendations) kept in storage, and
 * the ones the server sends (the switch map).
 */
public class SwitchEnv {

    private static final SwitchEnv INSTANCE = new SwitchEnv();
    private static final String STORE = "switch_env";
    private static final String KEY_PUSH_CLOSE = "pushClose";
    private static final String KEY_RECOMMEND = "personalizedRecommend";

    private final Map<String, Object> switchMap = new HashMap<String, Object>();

    public static SwitchEnv getInstance() {
        return INSTANCE;
    }

    private Storage storage() {
        return Storage.newStorage(QApplication.getContext(), STORE);
    }

    /** The server's switches, read as the caller types their values (Object, or String). */
    @SuppressWarnings("unchecked")
    public <V> Map<String, V> getSwitchMap() {
        return (Map<String, V>) (Map<String, ?>) switchMap;
    }

    private boolean on(String key) {
        Object value = switchMap.get(key);
        return value instanceof Boolean ? (Boolean) value : "true".equals(String.valueOf(value));
    }

    public boolean isCloseAd() {
        return on("closeAd");
    }

    public boolean isCloseWebLink() {
        return on("closeWebLink");
    }

    /** Whether leaving the app ends its process. */
    public boolean isKillProgressOnQuit() {
        return on("killProgressOnQuit");
    }

    public boolean isShowNetTips() {
        return on("showNetTips");
    }

    /** Whether the settings screen offers the push switch. */
    public boolean hasPushOptions() {
        return true;
    }

    public boolean isPushClose() {
        return storage().getBoolean(KEY_PUSH_CLOSE, false);
    }

    public void setPushClose(boolean close) {
        storage().putBoolean(KEY_PUSH_CLOSE, close);
    }

    public boolean isPersonalizedRecommend() {
        return storage().getBoolean(KEY_RECOMMEND, true);
    }

    public void setPersonalizedRecommend(boolean on) {
        storage().putBoolean(KEY_RECOMMEND, on);
    }
}
