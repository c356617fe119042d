package com.lantalio.ochatsdk.net.state;

/**
 * No user is bound to the connection: frames wait for a bind.
 */
public class YaccaBindNeededState implements ChannelState {
    @Override
    public boolean oneKeyCremation() {
        return false;
    }
}
