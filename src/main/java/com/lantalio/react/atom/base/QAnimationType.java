package com.lantalio.react.atom.base;

import com.lantalio.react.qrnlib.R;
import com.lantalio.react.utils.animation.AnimationType;
import com.lantalio.react.utils.animation.QAnimationUtil;

/**
 * The app's page transitions for React Native pages: a page that floats from the bottom slides
 * up and back down, a fading page fades; any other name takes QAnimationUtil's default.
 */
public class QAnimationType implements AnimationType {

    @Override
    public QAnimationUtil.AnimateItem getAnimateItem(String sceneConfigs) {
        if ("FloatFromBottom".equals(sceneConfigs)) {
            return new QAnimationUtil.AnimateItem(R.anim.pub_hy_slide_in_bottom, R.anim.pub_hy_slide_out_bottom);
        }
        if ("Fade".equals(sceneConfigs)) {
            return new QAnimationUtil.AnimateItem(R.anim.common_fade_in, R.anim.common_fade_out);
        }
        return null;
    }
}
