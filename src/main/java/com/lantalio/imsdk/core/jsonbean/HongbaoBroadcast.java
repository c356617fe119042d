package com.lantalio.imsdk.core.jsonbean;

/**
 * The notice that a red packet was opened: who sent it and who opened it.
 */
public class HongbaoBroadcast {
    public String From_User;
    public String Open_User;
}
