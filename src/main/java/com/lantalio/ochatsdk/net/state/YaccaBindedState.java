package com.lantalio.ochatsdk.net.state;

/**
 * The user is bound to the connection: frames go out at once.
 */
public class YaccaBindedState implements ChannelState {
    @Override
    public boolean oneKeyCremation() {
        return true;
    }
}
