/*
 * Deletes stored messages in one of two ways: by one message, matched on its did and send_time, or
 * by a server ack with a session id and a comma-separated list of message ids. Each constructor
 * sets one of the two fields, and evaluateDatabase runs the branch for whichever field is set. The
 * ack branch also stores the ack's new session version through LocalStore.
 */
package com.lantalio.ochatsdk.database.msg.async;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractWriteTask;
import com.lantalio.ochatsdk.database.msg.MessagePojo;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FetchDeleteMsgAck;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

/**
 * description : 移除Message需要这个task
 */
public class MessageDeleteTask extends AbstractWriteTask<FetchDeleteMsgAck> {
    public static final String TAG = "MessageDeleteTask";
    
    private FetchDeleteMsgAck fetchDeleteMsgAck;
    private QImMessage qImMessage;
    
    public MessageDeleteTask(Context context, FetchDeleteMsgAck data) {
        super(context, data);
        this.fetchDeleteMsgAck = data;
    }
    
    /**
     * 通过QImMessage删除消息
     */
    public MessageDeleteTask(Context context, QImMessage data) {
        // A new empty ack is handed to the base class, so fetchDeleteMsgAck stays null and only
        // the message branch runs.
        super(context, new FetchDeleteMsgAck());
        this.qImMessage = data;
    }
    
    @Override
    protected boolean checkDataLegal(FetchDeleteMsgAck data) {
        // This checks the fields, not the argument, so a task built from a null ack is rejected.
        return fetchDeleteMsgAck != null || qImMessage != null;
    }
    
    @Override
    protected void evaluateDatabase(DbUtils database, FetchDeleteMsgAck data) throws Exception {
        // 使用QImMessage删除
        if(qImMessage != null) {
            long did = qImMessage.did;
            long messageSendTime = qImMessage.send_time;
            // Only the first row that matches both did and send_time is removed, and both values
            // are compared as strings.
            MessagePojo pojo = database.findFirst(Selector.from(MessagePojo.class).where("did", "=", String.valueOf(did)).and("send_time", "=", String.valueOf(messageSendTime)));
            if(pojo != null) {
                QLog.d(TAG, "deleteMessage did:" + did + "messageSendTime:" + messageSendTime);
                database.delete(pojo);
            }
        }
        
        // 使用FetchDeleteMsgAck删除
        if(fetchDeleteMsgAck != null) {
            String sessionId = fetchDeleteMsgAck.sId;
            String messageList = fetchDeleteMsgAck.msg_list;
            if(!TextUtils.isEmpty(messageList)) {
                String[] ids = messageList.split(",");
                // The version is saved before any row is looked up, so it is stored even when none
                // of the listed ids exist locally. An empty msg_list skips both the save and the
                // deletes.
                LocalStore.saveSessionVersion(sessionId, data.new_version);
                for(String id : ids) {
                    // split keeps empty pieces between commas: "12,,15" gives "12", "" and "15",
                    // and the empty piece is skipped here.
                    if(TextUtils.isEmpty(id)) {
                        continue;
                    }
                    MessagePojo pojo = database.findFirst(Selector.from(MessagePojo.class).where("message_id", "=", String.valueOf(id)).and("session_id", "=", String.valueOf(sessionId)));
                    if(pojo != null) {
                        QLog.d(TAG, "deleteMessage sid:" + sessionId + "messageId:" + id);
                        database.delete(pojo);
                    }
                }
                
            }
        }
    }
}
