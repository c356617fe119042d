/*
 * Confirms delivery of a message this client sent. The status message's id is looked up in the
 * shared sendingLine map. A match is marked successful, removed from the map, stored again and
 * announced with a status-refresh event for its conversation. Always returns false.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.event.EventBus;

public class MstatMsgHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter conversationManagePresenter) {
        IMMessage msg = InternDatas.sendingLine.get(message.getId());
        if (msg != null) {
            msg.setIsSuccess(1);
            // Because the entry is removed, a repeated status for the same id finds nothing and
            // does nothing.
            InternDatas.sendingLine.remove(message.getId());
            conversationManagePresenter.messageRecordDataModel.insertMessage(msg);
            EventBus.getDefault().post(new EventBusEvent.RefreshMessageStatusEvent(msg.getConversationID(), msg));
        }
        return false;
    }
}
