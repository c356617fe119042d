package com.lantalio.ochatsdk.net.state;

/**
 * A bind is on its way: frames wait for its answer.
 */
public class YaccaBindingState implements ChannelState {
    @Override
    public boolean oneKeyCremation() {
        return false;
    }
}
