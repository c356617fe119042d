package com.lantalio.imsdk.core.jsonbean;

/**
 * One entry of a read mark's body: a message id, or a group's id with the time up to which its
 * messages were read.
 */
public class ReadMsgResult {
    public String id;
    public long t;
}
