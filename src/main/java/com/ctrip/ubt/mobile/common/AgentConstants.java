package com.ctrip.ubt.mobile.common;

/**
 * Limits and results shared by the senders.
 */
public class AgentConstants {
    /**
     * What a send state returns to move the state machine on.
     */
    public static final int NEXT_STATE = 1;
    /**
     * What the HTTP sender returns when a round of sending is done.
     */
    public static final int SEND_RESULT = NEXT_STATE;
    /**
     * Largest encoded protobuf package, in bytes.
     */
    public static final Integer MAX_PACKAGE_SIZE = 64 * 1024;
    /**
     * Longest JSON package, in characters: it travels in a URL's query.
     */
    public static final Integer MAX_PACKAGE_LENGTH = 6 * 1024;
}
