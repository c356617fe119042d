/*
 * Animates between two int, float or ARGB colour values and reports each frame to an
 * UpdateListener on the main thread. start() records the start time and posts a runnable through
 * UIUtil. That runnable calls notifyUpdate() and then reposts itself about every FRAME_DELAY ms.
 * Each value read goes through getFraction(), which turns elapsed time into an eased 0..1 fraction
 * and moves the state to OVER once the duration has passed. That state change is what ends the
 * frame loop.
 */
package com.lantalio.atom.train.common.helper;

import android.graphics.Color;
import android.os.SystemClock;

import com.lantalio.atom.train.common.utils.ui.AnimationEaseUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;

public class AnimationHelper<T> {

    public static final int ANIMA_TYPE_INT = 0;

    public static final int ANIMA_TYPE_FLOAT = 1;

    public static final int ANIMA_TYPE_COLOR = 2;

    public static final int ANIMAT_STATE_INIT = 0;

    public static final int ANIMAT_STATE_RUNNING = 1;

    public static final int ANIMAT_STATE_OVER = 2;

    public static final int DEFAULT_DURATION = 200;

    public static final int FRAME_DELAY = 10;

    private int mState = ANIMAT_STATE_INIT;

    private long mDuration = DEFAULT_DURATION;

    private long mStartTime;

    private int mEaseType = 66;

    private AbsAnimaValue mValue;

    private int mAnimaType;

    private UpdateListener mListener;

    private long mLastFrameTime = 0;

    public AnimationHelper(T start, T end, long duration, int animaType) {
        mDuration = duration;
        mAnimaType = animaType;
        if (mAnimaType == ANIMA_TYPE_INT) {

            mValue = new IntValue();
        } else if (mAnimaType == ANIMA_TYPE_FLOAT) {
            mValue = new FloatValue();
        } else if (mAnimaType == ANIMA_TYPE_COLOR) {
            mValue = new ColorValue();
        }
        mValue.mStart = start;
        mValue.mEnd = end;
    }

    public void setEaseType(int easeType) {
        mEaseType = easeType;
    }

    public void setUpdateListener(UpdateListener listener) {
        mListener = listener;
    }

    public void start() {
        // A second start() while running is ignored; after OVER, a new start() restarts the clock.
        if (mState == ANIMAT_STATE_RUNNING) {
            return;
        }
        mStartTime = SystemClock.uptimeMillis();
        mState = ANIMAT_STATE_RUNNING;
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                // The listener is checked on every frame, so with no listener the loop stops after
                // its first post.
                if (mListener != null && mState == ANIMAT_STATE_RUNNING) {
                    notifyUpdate();
                    // The delay aims for FRAME_DELAY between frames, for example 3 ms since the
                    // last frame gives 10 - 3 = 7 ms. The first frame compares against
                    // mLastFrameTime 0, so the delay is negative and is clamped to 0.
                    long delay = FRAME_DELAY - (SystemClock
                            .uptimeMillis() - mLastFrameTime);
                    mLastFrameTime = SystemClock.uptimeMillis();
                    UIUtil.postToMain(this, delay < 0 ? 0 : delay);
                }

            }
        }, 0);
    }

    public boolean isRunning() {
        return mState == ANIMAT_STATE_RUNNING;
    }


    public void stop() {
        // The state is set to OVER before notifying, so the listener gets mEnd with isEnd true,
        // and the next scheduled frame sees a non-running state and stops.
        mState = ANIMAT_STATE_OVER;
        notifyUpdate();
    }

    public float getFraction() {
        // For example, with a 200 ms duration and 50 ms elapsed, f = 0.25 before easing. Reading a
        // value has side effects: f >= 1 sets OVER, which is how the loop ends.
        float f = (SystemClock.uptimeMillis() - mStartTime) / (mDuration + .0f);
        if (f < 0) {
            mState = ANIMAT_STATE_INIT;
            f = 0f;
        } else if (f >= 1) {
            mState = ANIMAT_STATE_OVER;
            f = 1f;
        } else {
            // Easing applies only strictly between 0 and 1, so the end points stay exact.
            f = AnimationEaseUtil.convert(f, mEaseType);
        }
        return f;
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) mValue.getValue();
    }

    protected void notifyUpdate() {
        if (mListener != null) {
            // getValue() runs before the state check, so a frame that reaches the full duration
            // flips the state to OVER and reports isEnd true in the same call.
            mListener.onUpdate(getValue(), mState == ANIMAT_STATE_OVER);
        }
    }

    private abstract class AbsAnimaValue<T> {

        protected T mStart;

        protected T mEnd;

        protected abstract T getFractionValue(float fraction);

        public T getValue() {

            // INIT and OVER return the raw end points without touching the clock; only RUNNING
            // computes a fraction.
            if (mState == ANIMAT_STATE_INIT) {
                return mStart;
            } else if (mState == ANIMAT_STATE_OVER) {
                return mEnd;
            } else {
                float fraction = getFraction();
                return getFractionValue(fraction);
            }

        }
    }

    public class IntValue extends AbsAnimaValue<Integer> {

        @Override
        protected Integer getFractionValue(float fraction) {
            // Adding 0.5 before truncation rounds to the nearest step, for example 0 to 10 at
            // fraction 0.26 gives (int)(2.6 + 0.5) = 3.
            return mStart + (int) (getFraction() * (mEnd - mStart) + 0.5f);
        }

    }

    public class FloatValue extends AbsAnimaValue<Float> {

        @Override
        protected Float getFractionValue(float fraction) {
            return mStart + getFraction() * (mEnd - mStart);
        }

    }

    public class ColorValue extends AbsAnimaValue<Integer> {

        @Override
        protected Integer getFractionValue(float fraction) {
            // Each ARGB channel is interpolated on its own and truncated, for example alpha 0 to
            // 255 at fraction 0.5 gives 0 + (int)127.5 = 127.
            int alpha = Color.alpha(mStart);
            alpha = alpha + (int) ((Color.alpha(mEnd) - alpha) * fraction);
            int r = Color.red(mStart);
            r = r + (int) ((Color.red(mEnd) - r) * fraction);
            int g = Color.green(mStart);
            g = g + (int) ((Color.green(mEnd) - g) * fraction);
            int b = Color.blue(mStart);
            b = b + (int) ((Color.blue(mEnd) - b) * fraction);

            return Color.argb(alpha, r, g, b);
        }

    }

    public interface UpdateListener<T> {

        void onUpdate(T value, boolean isEnd);

    }


}
