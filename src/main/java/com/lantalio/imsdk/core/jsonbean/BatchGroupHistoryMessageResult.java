package com.lantalio.imsdk.core.jsonbean;

import java.util.List;

/**
 * The chat rooms' history since the times asked for: per room (ID in Domain's conference
 * service), the time its messages were read up to and its messages.
 */
public class BatchGroupHistoryMessageResult extends BaseJsonResult {
    public List<BatchGroupHistoryMsgData> data;

    public static class BatchGroupHistoryMsgData {
        public String ID;
        public String Domain;
        public long Time;
        public List<MultiOfflineMsgResult> Msg;
    }
}
