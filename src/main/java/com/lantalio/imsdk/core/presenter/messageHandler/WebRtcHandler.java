/*
 * Posts every message it receives to EventBus as a WebRtcMessage event without storing anything,
 * and always returns false.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.event.EventBus;

public class WebRtcHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter conversationManagePresenter) {
        EventBus.getDefault().post(new EventBusEvent.WebRtcMessage(message));
        return false;
    }
}
