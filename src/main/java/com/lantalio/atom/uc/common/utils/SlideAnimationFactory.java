package com.lantalio.atom.uc.common.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide of the pickers that rise from the bottom of the screen.
 */
public class SlideAnimationFactory {

    public static final int TYPE_IN = 1;
    public static final int TYPE_OUT = 2;

    private static final long DURATION = 250;

    /** 1: slides up into place; 2: slides down out of sight. */
    public static SlideAnimation create(int type) {
        SlideAnimation animation = type == TYPE_OUT
                ? new SlideAnimation(type, 0f, 1f)
                : new SlideAnimation(type, 1f, 0f);
        animation.setDuration(DURATION);
        return animation;
    }

    public static class SlideAnimation extends TranslateAnimation {
        private final int type;

        SlideAnimation(int type, float fromY, float toY) {
            super(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
