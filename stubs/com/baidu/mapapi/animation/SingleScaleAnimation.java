// Stand-in for the Baidu map SDK's one-axis scale animation of a marker (see Animation).
package com.baidu.mapapi.animation;

public class SingleScaleAnimation extends Animation {

    final ScaleType scaleType;
    final float[] scales;

    public SingleScaleAnimation(ScaleType scaleType, float... scales) {
        this.scaleType = scaleType;
        this.scales = scales;
    }

    public enum ScaleType {
        SCALE_X,
        SCALE_Y
    }
}
