package com.lantalio.qimsdk.utils;

import com.lantalio.qimsdk.base.core.manager.IMLogicManager;
import com.lantalio.qimsdk.base.core.manager.IMNotificaitonCenter;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;

/**
 * The chat SDK's entry: login and logout, the connection's state, sending frames and listening to
 * the engine's events (IMNotificaitonCenter).
 */
public class QtalkSDK {

    private static final QtalkSDK INSTANCE = new QtalkSDK();

    public static QtalkSDK getInstance() {
        return INSTANCE;
    }

    public void addEvent(IMNotificaitonCenter.NotificationCenterDelegate delegate, String eventName) {
        IMNotificaitonCenter.getInstance().addObserver(delegate, eventName);
    }

    public void removeEvent(IMNotificaitonCenter.NotificationCenterDelegate delegate, String eventName) {
        IMNotificaitonCenter.getInstance().removeObserver(delegate, eventName);
    }

    /** Connects and logs in; force reconnects even when a connection stands. */
    public void login(boolean force) {
        if (force) {
            IMLogicManager.getInstance().reConnectionForce();
        } else if (!isConnected() || !isLoginStatus()) {
            IMLogicManager.getInstance().reConnection();
        }
    }

    public void logout(String reason) {
        IMLogicManager.getInstance().logout();
    }

    public void initNavConfig(boolean needLogout) {
        if (needLogout) {
            logout("");
        }
        QtalkNavicationService.getInstance().updateNavicationConfig(null);
    }

    public boolean isConnected() {
        return IMLogicManager.getInstance().isConnected();
    }

    public boolean isLoginStatus() {
        return IMLogicManager.getInstance().isLoginStatus();
    }

    /** Whether a stored account can log in again without the user (its id and token are kept). */
    public boolean needTalkSmscode() {
        return IMLogicManager.getInstance().hasStoredLogin();
    }

    public void clearSmscode() {
        IMLogicManager.getInstance().clearToken();
    }

    /** Queued on the connection's sender. */
    public void sendMessage(ProtoMessageOuterClass.ProtoMessage message) {
        IMLogicManager.getInstance().sendMessage(message);
    }

    /** Written on the caller's thread. */
    public void sendMessageSync(ProtoMessageOuterClass.ProtoMessage message) {
        IMLogicManager.getInstance().sendMessageSync(message);
    }

    public void sendHeartMessage() {
        IMLogicManager.getInstance().sendMessage(new ProtoMessageOuterClass.ProtoMessage(
                ProtoMessageOuterClass.SIGNAL_HEARTBEAT, "", "", ""));
    }
}
