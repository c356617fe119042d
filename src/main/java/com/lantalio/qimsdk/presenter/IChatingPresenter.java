package com.lantalio.qimsdk.presenter;

import com.lantalio.qimsdk.base.module.message.UiMessage;

/**
 * What the chat page asks of its presenter: sending (text, pictures, files, places, voice),
 * resending, typing, and the message list's life.
 */
public interface IChatingPresenter {
    void setView(IChatView chatView);

    void sendMsg();

    void setMessage(String message);

    void sendImage(String localUrl);

    void sendFile(String filePath);

    void sendLocation(UiMessage.LocationInfo info);

    void sendVoiceMessage(String filePath, int duration);

    void sendRobotMsg(String msg);

    void resendMessage(UiMessage msg);

    void sendTypingStatus();

    void propose();

    void revoke();

    void deleteMessge();

    void reset();

    void reloadMessages();

    void clearAndReloadMessages();

    void removeEvent();

    void close();
}
