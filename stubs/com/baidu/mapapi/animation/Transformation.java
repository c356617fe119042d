// Stand-in for the Baidu map SDK's move animation of a marker through screen points (see Animation).
package com.baidu.mapapi.animation;

import android.graphics.Point;

public class Transformation extends Animation {

    final Point[] points;

    public Transformation(Point... points) {
        this.points = points;
    }
}
