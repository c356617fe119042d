// Stand-in for the Baidu map SDK's marker animation, which no registry serves. No map renders it
// here: it keeps what the app sets, for the map that would play it.
package com.baidu.mapapi.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    long duration;
    RepeatMode repeatMode;
    int repeatCount;
    Interpolator interpolator;
    AnimationListener listener;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public enum RepeatMode {
        RESTART,
        REVERSE
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }
}
