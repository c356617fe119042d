/*
 * Keeps every number that PhoneCall handed to the dialer, in order and with repeats, and gives the
 * list as text. Both methods lock the instance, so adds and reads from different threads do not
 * interleave.
 */
package com.lantalio.atomenv.pc;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone calls the app has started, for the logs.
 */
public class PhoneCallStat {

    private static final PhoneCallStat INSTANCE = new PhoneCallStat();

    private final List<String> calls = new ArrayList<String>();

    public static PhoneCallStat getInstance() {
        return INSTANCE;
    }

    synchronized void add(String phone) {
        calls.add(phone);
    }

    public synchronized String toMsgString() {
        return calls.toString();
    }
}
