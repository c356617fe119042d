package com.lantalio.qimsdk.base.structs;

/**
 * A message's send state is a set of bits (1 sending, 2 sent); this tells whether a bit is set.
 */
public class MessageStatus {

    public static boolean isExistStatus(int status, int bit) {
        return (status & bit) == bit;
    }
}
