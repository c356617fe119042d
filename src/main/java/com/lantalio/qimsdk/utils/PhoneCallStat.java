package com.lantalio.qimsdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls dialled from chat messages, for the logs: a repeated call (an equal stat) counts up
 * on the one already kept.
 */
public class PhoneCallStat {

    private static final PhoneCallStat INSTANCE = new PhoneCallStat();

    private final List<AbsCallStat> stats = new ArrayList<>();

    public static PhoneCallStat getInstance() {
        return INSTANCE;
    }

    public synchronized void add(AbsCallStat stat) {
        int index = stats.indexOf(stat);
        if (index >= 0) {
            stats.get(index).inc();
        } else {
            stats.add(stat);
        }
    }
}
