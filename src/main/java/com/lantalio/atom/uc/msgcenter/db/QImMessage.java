package com.lantalio.atom.uc.msgcenter.db;

/**
 * The latest chat message of a session, as the message centre lists it.
 */
public class QImMessage {
    public String message;
    public long send_time;
}
