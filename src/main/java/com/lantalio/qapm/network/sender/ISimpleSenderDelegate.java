package com.lantalio.qapm.network.sender;

/**
 * Hands one QAPM record, as JSON text, to the app's log channel.
 */
public interface ISimpleSenderDelegate {

    void send(String message);
}
