package com.lantalio.ochatsdk.msgtransfer;

/**
 * A consumer of the chat events that Producer hands on; register it with Producer.register.
 */
public interface IEvent {

    void onEvent(IMAction event, Object msgObj);
}
