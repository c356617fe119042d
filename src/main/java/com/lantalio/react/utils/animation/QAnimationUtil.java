/*
 * One shared instance holds the app's AnimationType, which is asked first for every name,
 * including "NoAnimation". The built-in choices apply only when no type is set or the type returns
 * null.
 */
package com.lantalio.react.utils.animation;

import com.lantalio.react.qrnlib.R;

/**
 * Picks the enter and exit animations of a React Native page from its sceneConfigs name: the
 * app's AnimationType first, then a slide from the right ("NoAnimation": none).
 */
public class QAnimationUtil {

    public static final String NO_ANIMATION = "NoAnimation";

    private static final QAnimationUtil INSTANCE = new QAnimationUtil();

    /**
     * Volatile, so a type set on one thread is seen by selectAnimate on another.
     */
    private volatile AnimationType mType;

    private QAnimationUtil() {
    }

    public static QAnimationUtil getInstance() {
        return INSTANCE;
    }

    public void setType(AnimationType type) {
        mType = type;
    }

    public AnimateItem selectAnimate(String sceneConfigs) {
        // The field is read once, so a concurrent setType can't change the type between the null
        // check and the call.
        AnimationType type = mType;
        AnimateItem item = type == null ? null : type.getAnimateItem(sceneConfigs);
        if (item != null) {
            return item;
        }
        if (NO_ANIMATION.equals(sceneConfigs)) {
            return new AnimateItem(R.anim.qrn_none, R.anim.qrn_none);
        }
        return new AnimateItem(R.anim.qrn_slide_in_right, R.anim.qrn_slide_out_left);
    }

    /**
     * A pair of animation resource ids, one for entering and one for exiting.
     */
    public static class AnimateItem {

        private final int enter;
        private final int exit;

        public AnimateItem(int enter, int exit) {
            this.enter = enter;
            this.exit = exit;
        }

        public int getEnter() {
            return enter;
        }

        public int getExit() {
            return exit;
        }
    }
}
