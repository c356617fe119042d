/*
 * Applies a group read receipt unless MaType is "4". Only the first entry of the JSON array body
 * is used, and its id becomes a room JID. If the in-memory conversation list holds that room with
 * unread messages, the room's stored messages up to the receipt time are updated. Then the unread
 * count is updated and an event is posted. Always returns false.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import com.lantalio.imsdk.core.jsonbean.ReadMsgResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

public class SyncGroupReadStatusHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter conversationManagePresenter) {
        if (!message.getMaType().equals("4")) {
            LogUtil.d("syncreadstatus", message.getBody());
            List<ReadMsgResult> list = JsonUtils.getGson().fromJsonArray(message.getBody(), ReadMsgResult.class);
            // An empty array stops processing here, before list.get(0) is reached.
            if (list.size() <= 0) {
                return false;
            }
            ReadMsgResult result = list.get(0);
            String jid = QtalkStringUtils.roomId2Jid(result.id);
            RecentConversation recentConversation = new RecentConversation();
            recentConversation.setId(jid);
            int convindex = -1;
            if (conversationManagePresenter.convs == null) {
                convindex = -1;
            } else {
                convindex = conversationManagePresenter.convs.indexOf(recentConversation);
            }

            if (convindex > -1) {
                RecentConversation indexConv = conversationManagePresenter.convs.get(convindex);
                if (indexConv.getUnread_msg_cont() > 0) {
                    String time;
                    try {
                        // BigDecimal writes the number in plain form: 1.7E12 becomes
                        // 1700000000000. A value that does not parse as a number ends the method
                        // before any storage change, so only a parsed number reaches the where
                        // clause.
                        time = new BigDecimal(String.valueOf(result.t)).toPlainString();
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    // The clause selects the room's messages whose time is at or before the
                    // receipt time.
                    String where = " time <=" + time;
                    conversationManagePresenter.messageRecordDataModel.updateChatroomMsg(jid, where);
                    // The unread update and the event follow the message update, and both use the
                    // matched conversation's own id.
                    conversationManagePresenter.recentConvDataModel.updateUnreadCount(indexConv.getId());
                    EventBus.getDefault().post(new EventBusEvent.HasNewMessageEvent(null));
                }
            }
        }
        return false;
    }
}
