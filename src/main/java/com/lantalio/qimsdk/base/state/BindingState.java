package com.lantalio.qimsdk.base.state;

/**
 * A bind request is on its way.
 */
public class BindingState implements ChannelState {
    @Override
    public boolean oneKeyCremation() {
        return false;
    }
}
