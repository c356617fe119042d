/*
 * Wraps Android's CountDownTimer so that subclasses receive the remaining time as text. Each tick
 * and the finish pass through format, which picks the style by the type fixed at construction.
 * Nothing counts until start is called, and cancel stops it.
 */
package com.lantalio.pay.inner.utils;

import android.os.CountDownTimer;

/**
 * A countdown whose ticks come as text: type 2 in Chinese hours, minutes and seconds
 * (FormatUtils.formatDateByChinese), any other type as minutes:seconds.
 */
public abstract class CountDownTimerWrapper {

    private final int mType;
    private final CountDownTimer mTimer;

    public CountDownTimerWrapper(int type, long millisInFuture, long countDownInterval) {
        mType = type;
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimerWrapper.this.onTick(format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The finish is formatted as zero time: "00:00", or "0秒" for type 2.
                CountDownTimerWrapper.this.onFinish(format(0));
            }
        };
    }

    private String format(long millis) {
        if (mType == 2) {
            return FormatUtils.formatDateByChinese(millis);
        }
        // Whole seconds are truncated, so 125999 ms gives 125 s, shown as "02:05". Minutes are not
        // capped at 59.
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public final CountDownTimerWrapper start() {
        mTimer.start();
        return this;
    }

    public final void cancel() {
        mTimer.cancel();
    }

    public abstract void onTick(String time);

    public abstract void onFinish(String time);
}
