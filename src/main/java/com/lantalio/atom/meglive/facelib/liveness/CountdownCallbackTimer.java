/*
 * Counts down ten seconds in one-second steps and passes the remaining whole seconds to a
 * DetectCallback on each tick.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.os.CountDownTimer;

final class CountdownCallbackTimer extends CountDownTimer {

    final ActionTipHelper owner;
    final DetectCallback callback;

    CountdownCallbackTimer(ActionTipHelper owner, DetectCallback callback) {
        super(10 * 1000, 1000);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounds to the nearest second rather than truncating: 9500 ms gives 10 and 8999 ms gives
        // 9.
        long second = Math.round((double) millisUntilFinished / 1000);
        if (callback != null) {
            callback.onTimeCountdown((int) second);
        }
    }

    @Override
    public final void onFinish() {

    }
}
