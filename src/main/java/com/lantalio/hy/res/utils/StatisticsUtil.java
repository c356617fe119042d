/*
 * Writes one info line to Timber per cleaning pass; the removed collection prints by its toString,
 * and a null one as "null".
 */
package com.lantalio.hy.res.utils;

import com.lantalio.hy.res.logger.Timber;

import java.util.Collection;

/**
 * Records what the package cleaner removed.
 */
public class StatisticsUtil {

    public static void qpClearInvalid(Collection<?> removed) {
        Timber.i("cleared packages the server no longer offers: " + removed);
    }

    public static void qpClearOldUser(Collection<?> removed) {
        Timber.i("cleared packages no entry package needs: " + removed);
    }
}
