/*
 * Handles an all-read notification whose JSON body carries a timestamp "T". Each in-memory recent
 * conversation whose last message time is at or before T gets its unread count set to zero. The
 * whole list is then saved, records before T are updated, and a HasNewMessageEvent with no message
 * is posted so listeners refresh.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AllReadMsgHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter myinstance) {
        try {
            JSONObject jobject = new JSONObject(message.getBody());
            long readT = jobject.getLong("T");
            int convLen = myinstance.convs.size();
            for (int i = 0; i < convLen; i++) {
                RecentConversation conv = myinstance.convs.get(i);
                if (conv.getLastMsgTime() <= readT) {
                    conv.setUnread_msg_cont(0);
                }
            }
            myinstance.recentConvDataModel.insertRecentConvs(myinstance.convs);
            myinstance.messageRecordDataModel.updateBeforeDate(readT);

            EventBusEvent.HasNewMessageEvent event = new EventBusEvent.HasNewMessageEvent(null);
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            LogUtil.e("AllReadMsgHandler", "error", e);
        }
        // Returns false both after handling and after a JSON error, which is only logged.
        return false;
    }

}
