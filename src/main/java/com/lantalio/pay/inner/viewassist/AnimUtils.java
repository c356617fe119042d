package com.lantalio.pay.inner.viewassist;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The cashier's slide animations. Types: 1 up into view, 2 down out of view, 3 in from the right,
 * 4 out to the right.
 */
public class AnimUtils {

    private static final long DURATION = 300;

    public static PayTranslateAnimation getAnimation(int animType) {
        PayTranslateAnimation animation;
        switch (animType) {
            case 1:
                animation = new PayTranslateAnimation(animType, 0, 0, 1f, 0);
                break;
            case 2:
                animation = new PayTranslateAnimation(animType, 0, 0, 0, 1f);
                break;
            case 3:
                animation = new PayTranslateAnimation(animType, 1f, 0, 0, 0);
                break;
            case 4:
                animation = new PayTranslateAnimation(animType, 0, 1f, 0, 0);
                break;
            default:
                return null;
        }
        animation.setDuration(DURATION);
        return animation;
    }

    /** A slide measured in shares of the view's own size, which remembers its type. */
    public static class PayTranslateAnimation extends TranslateAnimation {

        private final int mAnimType;

        public PayTranslateAnimation(int animType, float fromX, float toX, float fromY, float toY) {
            super(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                    Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
            mAnimType = animType;
        }

        public int getAnimType() {
            return mAnimType;
        }
    }
}
