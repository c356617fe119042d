package com.lantalio.ochatsdk.model.result;

import com.lantalio.ochatsdk.net.Message;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The chat API's answer to a message-list request (IM_MSG_LIST): a session's messages, and the id
 * of the message that the current session started with.
 */
public class QImGainMessageResult extends QImBaseResult {
    public QImGainMessageData data;

    public static class QImGainMessageData implements Serializable {
        public List<Message> mList;
        public int currentSessionStartMId;
    }
}
