package com.lantalio.imsdk.core.jsonbean;

import java.util.List;

/**
 * A page of one-to-one history: each message's stanza (B), sender (F at FH), addressee (T at
 * TH) and read flag (R).
 */
public class OfflineSingleMsgResult extends BaseJsonResult {
    public List<OfflineMsgResult> data;

    public static class OfflineMsgResult {
        public String B;
        public String F;
        public String FH;
        public String T;
        public String TH;
        public int R;
    }
}
