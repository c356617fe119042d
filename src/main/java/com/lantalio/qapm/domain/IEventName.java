package com.lantalio.qapm.domain;

/**
 * The event name a record is sent under.
 */
public interface IEventName {

    String getEventName();
}
