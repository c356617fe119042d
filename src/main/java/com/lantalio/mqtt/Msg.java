package com.lantalio.mqtt;

/**
 * The messages of the device's push topic.
 */
public class Msg {

    /**
     * Told when the client has connected, and given the payload of each message that arrives.
     */
    public interface OnMsg {

        void onConnected();

        void onMessage(byte[] payload);
    }
}
