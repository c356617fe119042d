/*
 * Contract for starting ANR monitoring with a given application Context.
 */
package org.acra.anr;

import android.content.Context;

import androidx.annotation.NonNull;

interface QANRMonitor {
    void startANRMonitor(@NonNull final Context context);
}
