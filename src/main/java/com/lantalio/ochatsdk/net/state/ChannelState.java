package com.lantalio.ochatsdk.net.state;

/**
 * The chat channel's business state (bind needed, binding, bound). oneKeyCremation tells whether
 * a frame can go out now without waiting for a bind.
 */
public interface ChannelState {
    boolean oneKeyCremation();
}
