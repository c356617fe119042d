/*
 * Voice-message handling contract, keyed by a conversation ID and a name.
 */
package com.lantalio.qimsdk.presenter;

import com.lantalio.qimsdk.base.module.message.UiMessage;

public interface IHandleVoiceMsgPresenter {

    void start(long conversationID, String cName);

    UiMessage next();

    void shutdown();
}
