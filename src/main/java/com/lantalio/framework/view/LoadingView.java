/*
 * Shows a figure bobbing up and down with an endlessly reversing animation that starts when the
 * view is attached and is cancelled when it is detached. Delayed runnables shorten the animation's
 * duration to speed it up, and posting one again replaces the pending one. setChangeAni(false)
 * drops them and restores the normal pace. The loading text view can be swapped for a caller's
 * own, which takes the old one's place and layout parameters.
 */
package com.lantalio.framework.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.framework.R;
import com.lantalio.framework.utils.QUnit;

/**
 * The loading animation: a running figure, rolling tips and a loading text. The figure runs
 * faster once the times set with setTimeToRunfast / setTimeToRunVeryfast have passed.
 */
public class LoadingView extends FrameLayout {

    /**
     * Durations in ms of one leg of the bob, since the animation reverses; smaller is faster.
     */
    private static final long DURATION_NORMAL = 600;
    private static final long DURATION_FAST = 400;
    private static final long DURATION_VERY_FAST = 250;

    private final View camel;
    private TextView tvLoading;
    private ObjectAnimator runner;
    /**
     * Checked only when the speed-ups are posted, so turning it off later must also cancel them,
     * as setChangeAni does.
     */
    private boolean changeAni = true;
    private final Runnable runFast = new Runnable() {
        @Override
        public void run() {
            setRunDuration(DURATION_FAST);
        }
    };
    private final Runnable runVeryFast = new Runnable() {
        @Override
        public void run() {
            setRunDuration(DURATION_VERY_FAST);
        }
    };

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pub_fw_loading_view, this);
        camel = findViewById(R.id.pub_fw_loading_view_camel);
        tvLoading = (TextView) findViewById(R.id.pub_fw_tv_loading);
    }

    /**
     * Puts the given text view where the loading text was.
     */
    public void setTvLoadingText(TextView textView) {
        if (tvLoading == textView) {
            return;
        }
        // The old view's params and child index are reused so the new text sits in the same spot
        // in the frame.
        ViewGroup.LayoutParams params = tvLoading.getLayoutParams();
        int index = indexOfChild(tvLoading);
        removeView(tvLoading);
        addView(textView, index, params);
        tvLoading = textView;
    }

    public void setTimeToRunfast(long delayMillis) {
        // Removing first means only the latest delay counts; e.g. calling with 3000 and then 5000
        // speeds up once, at 5000 ms after the second call.
        removeCallbacks(runFast);
        if (changeAni) {
            postDelayed(runFast, delayMillis);
        }
    }

    public void setTimeToRunVeryfast(long delayMillis) {
        removeCallbacks(runVeryFast);
        if (changeAni) {
            postDelayed(runVeryFast, delayMillis);
        }
    }

    /** Whether the figure speeds up at the times set above; without it, it keeps its normal pace. */
    public void setChangeAni(boolean changeAni) {
        this.changeAni = changeAni;
        if (!changeAni) {
            removeCallbacks(runFast);
            removeCallbacks(runVeryFast);
            setRunDuration(DURATION_NORMAL);
        }
    }

    /** The loading text shown at the normal pace. */
    public void setNormalText(String text) {
        tvLoading.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is rebuilt at the normal pace on each attach, so a speed-up from before a
        // detach does not carry over; it moves the figure 6 dp up and back.
        runner = ObjectAnimator.ofFloat(camel, "translationY", 0, -QUnit.dpToPx(6));
        runner.setRepeatMode(ValueAnimator.REVERSE);
        runner.setRepeatCount(ValueAnimator.INFINITE);
        runner.setDuration(DURATION_NORMAL);
        runner.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending speed-ups are dropped and the animator is cancelled, so nothing keeps running
        // for a detached view.
        removeCallbacks(runFast);
        removeCallbacks(runVeryFast);
        if (runner != null) {
            runner.cancel();
            runner = null;
        }
        super.onDetachedFromWindow();
    }

    private void setRunDuration(long duration) {
        // Before attach or after detach there is no animator, and the call does nothing.
        if (runner != null) {
            runner.setDuration(duration);
        }
    }
}
