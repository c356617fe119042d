package com.lantalio.react.atom.modules.qav;

import com.lantalio.qav.module.logger.Timber;

/**
 * Writes the React Native layer's statistics into the QAV log, one entry a key.
 */
public class StatisticsUtil {

    private StatisticsUtil() {
    }

    public static void invokeQAVLog(String key, String json) {
        Timber.i("%s %s", key, json);
    }
}
