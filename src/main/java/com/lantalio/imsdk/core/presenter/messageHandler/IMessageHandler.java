package com.lantalio.imsdk.core.presenter.messageHandler;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;

/**
 * Handles the received messages of one type (HandlerType) for the conversation list: stores
 * them and answers true when the message is new to the user, so that it is announced.
 */
public interface IMessageHandler {
    boolean handleMessage(IMMessage message, ConversationManagePresenter conversationManagePresenter);
}
