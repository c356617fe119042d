package com.lantalio.imsdk.core.jsonbean;

/**
 * The consult service's answer when a conversation is opened from the list: its business line.
 */
public class ChatEntranceResult extends BaseJsonResult {
    public DataBean data;

    public static class DataBean {
        public String bu;
    }
}
