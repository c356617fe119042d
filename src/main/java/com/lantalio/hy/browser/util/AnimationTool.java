package com.lantalio.hy.browser.util;

import com.lantalio.hy.util.animation.HyAnimationUtil;

/**
 * The open and close transitions of a page by its "animate" setting (in the old form, see
 * ParamTransform): "none", "movebottom", or sliding from the right by default.
 */
public class AnimationTool {

    /**
     * {open animation, close animation}; 0 means none.
     */
    public static int[] getAnimate(String animate) {
        HyAnimationUtil util = HyAnimationUtil.getInstance();
        if ("none".equals(animate)) {
            return new int[]{0, 0};
        }
        if ("movebottom".equals(animate)) {
            return new int[]{util.slideInBottom(), util.slideOutBottom()};
        }
        return new int[]{util.slideInRight(), util.slideOutRight()};
    }
}
