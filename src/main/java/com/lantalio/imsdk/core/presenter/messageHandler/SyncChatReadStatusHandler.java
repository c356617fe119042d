/*
 * Applies a one-to-one read receipt unless MaType is "4". The body is parsed as a JSON array of
 * read message ids, which is turned into an SQL IN clause. That clause is passed to
 * updateSingleMsg together with the conversation id taken from ext. If the presenter's in-memory
 * list holds that conversation with unread messages, its stored unread count is updated and a
 * new-message event with no message is posted. Always returns false.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import com.lantalio.imsdk.core.jsonbean.ReadMsgResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.event.EventBus;

import java.util.List;

public class SyncChatReadStatusHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter conversationManagePresenter) {
        if (!message.getMaType().equals("4")) {
            LogUtil.d("syncChatReadStatus", message.getBody());
            List<ReadMsgResult> list = JsonUtils.getGson().fromJsonArray(message.getBody(), ReadMsgResult.class);
            // Example: the ids a and b'c give " id in ('a','b''c')". Each id is quoted with its
            // single quotes doubled, and the trailing comma is dropped after the loop.
            StringBuilder sb = new StringBuilder(" id in (");
            for (int i = 0; i < list.size(); i++) {
                sb.append("'");
                // 单引号转义，避免拼接 SQL 被注入
                sb.append(String.valueOf(list.get(i).id).replace("'", "''"));
                sb.append("'");
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            String where = sb.toString();
            conversationManagePresenter.messageRecordDataModel.updateSingleMsg(message.getExt(), where);
            RecentConversation recentConversation = new RecentConversation();
            recentConversation.setId(message.getExt());
            int convindex = -1;
            // A null convs list is treated as not found, so only the message update above happens.
            if (conversationManagePresenter.convs == null) {
                convindex = -1;
            } else {
                convindex = conversationManagePresenter.convs.indexOf(recentConversation);
            }

            if (convindex > -1) {
                RecentConversation indexConv = conversationManagePresenter.convs.get(convindex);
                // Only a conversation with a positive unread count triggers the storage update and
                // the event.
                if (indexConv.getUnread_msg_cont() > 0) {
                    conversationManagePresenter.recentConvDataModel.updateUnreadCount(indexConv.getId());
                    EventBus.getDefault().post(new EventBusEvent.HasNewMessageEvent(null));
                }
            }
        }
        return false;
    }
}
