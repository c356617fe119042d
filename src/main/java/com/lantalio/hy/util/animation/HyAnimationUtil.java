/*
 * A single shared instance hands out the container's four slide transitions as animation resource
 * ids: in from the right, out to the right, in from the bottom and out to the bottom.
 */
package com.lantalio.hy.util.animation;

import com.lantalio.hy.base.R;

/**
 * The screen transitions of the hybrid container.
 */
public class HyAnimationUtil {
    /**
     * Created when the class loads, so getInstance needs no lock and returns the same object every
     * time.
     */
    private static final HyAnimationUtil INSTANCE = new HyAnimationUtil();

    public static HyAnimationUtil getInstance() {
        return INSTANCE;
    }

    public int slideInRight() {
        return R.anim.pub_hy_slide_in_right;
    }

    public int slideOutRight() {
        return R.anim.pub_hy_slide_out_right;
    }

    public int slideInBottom() {
        return R.anim.pub_hy_slide_in_bottom;
    }

    public int slideOutBottom() {
        return R.anim.pub_hy_slide_out_bottom;
    }
}
