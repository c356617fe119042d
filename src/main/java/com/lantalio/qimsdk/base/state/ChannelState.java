package com.lantalio.qimsdk.base.state;

/**
 * The bind state of the chat channel; oneKeyCremation() says whether messages may go out on it.
 */
public interface ChannelState {
    boolean oneKeyCremation();
}
