package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.module.IMMessage;

/**
 * Plays a conversation's voice messages one after another.
 */
public interface IHandleVoiceMsgPresenter {
    void start(long messageId, String userId);
    void shutdown();
    IMMessage next();
}
