package com.lantalio.qimsdk.base.state;

/**
 * The channel is bound to the user: messages go out.
 */
public class BindedState implements ChannelState {
    @Override
    public boolean oneKeyCremation() {
        return true;
    }
}
