package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.jsonbean.ExtendMessageEntity;
import com.lantalio.imsdk.core.jsonbean.HongbaoContent;
import com.lantalio.imsdk.core.jsonbean.QunarLocation;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.view.IChatView;

import java.util.List;

/**
 * A chat screen's presenter: sends what the user writes or picks (text, pictures, files, video,
 * voice, places, red packets, cards), receives, pages through and deletes, revokes, resends and
 * shares messages, and keeps the conversation's parameters.
 */
public interface IChatingPresenter {
    void setView(IChatView chatView);

    void propose();

    void receiveMsg(IMMessage message);

    void sendMsg();

    void sendImage();

    void sendFile(String filePath);

    void sendVideo(String filePath);

    void sendVoiceMessage(String filePath, int duration);

    void sendLocation(QunarLocation location);

    void hongBaoMessage(HongbaoContent content);

    void sendExtendMessage(ExtendMessageEntity entity);

    void sendTypingStatus();

    void resendMessage();

    void deleteMessge();

    void revoke();

    void shareMessage(List<IMMessage> messages);

    void showMoreOldMsg(boolean isGroupMsg);

    void reloadMessages();

    void reset();

    void close();

    void saveConversationParams(ConversationParams params, boolean merge);

    ConversationParams getConversationParams();
}
