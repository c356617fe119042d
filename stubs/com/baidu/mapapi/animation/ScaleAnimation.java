// Stand-in for the Baidu map SDK's scale animation of a marker (see Animation).
package com.baidu.mapapi.animation;

public class ScaleAnimation extends Animation {

    final float[] scales;

    public ScaleAnimation(float... scales) {
        this.scales = scales;
    }
}
