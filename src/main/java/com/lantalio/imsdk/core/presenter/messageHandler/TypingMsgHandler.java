package com.lantalio.imsdk.core.presenter.messageHandler;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.event.EventBus;

/**
 * The other side is typing: the open chat of that conversation says so in its title; nothing is
 * stored.
 */
public class TypingMsgHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter conversationManagePresenter) {
        EventBus.getDefault().post(new EventBusEvent.TypingEvent(QtalkStringUtils.parseBareJid(message.getFromID())));
        return false;
    }
}
