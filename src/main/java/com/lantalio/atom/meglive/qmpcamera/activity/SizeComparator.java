/*
 * Orders camera sizes by how far their pixel area is from minWidth x minHeight, nearest first.
 * With a 1920x1080 target (2,073,600), 1600x1200 differs by 153,600 and sorts before 1280x720,
 * which differs by 1,152,000.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.hardware.Camera;

import java.util.Comparator;

final class SizeComparator implements Comparator {
    final IDCameraActivity activity;
    final int                      minWidth;
    final int                      minHeight;

    SizeComparator(IDCameraActivity activity, int minWidth, int minHeight) {
        this.activity = activity;
        this.minWidth=minWidth;
        this.minHeight=minHeight;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Camera.Size size1= (Camera.Size) o1;
        Camera.Size size2= (Camera.Size) o2;
        return (Math.abs(size1.width*size1.height-minWidth*minHeight)-Math.abs(size2.width*size2.height-minWidth*minHeight));
    }
}
