/*
 * Returns the current Android process ID as a decimal string.
 */
package org.acra.collector;

import androidx.annotation.NonNull;

class ProcessIdCollector {
    @NonNull
    static String collect() {
        return String.valueOf(android.os.Process.myPid());
    }
}
