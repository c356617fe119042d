package com.lantalio.qimsdk.base.state;

/**
 * The channel has no bind yet (the start, or after a failed bind).
 */
public class BindNeededState implements ChannelState {
    @Override
    public boolean oneKeyCremation() {
        return false;
    }
}
