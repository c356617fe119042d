/*
 * Orders camera sizes by pixel area, largest first.
 */
package com.lantalio.idscan.capture;

import android.hardware.Camera;

import java.util.Comparator;

final class CameraSizeComparator implements Comparator {

    final PreviewHost owner;

    CameraSizeComparator(PreviewHost owner) {
        this.owner = owner;
    }

    /**
     * Returns a negative value when lhs has the larger area, so sorting places it earlier:
     * 1920x1080 (2073600) against 1280x720 (921600) gives -1, and equal areas such as 800x600 and
     * 600x800 give 0.
     */
    @Override
    public final int compare(Object lhs, Object rhs) {
        Camera.Size lhs_size = (Camera.Size) lhs;
        Camera.Size rhs_size = (Camera.Size) rhs;
        int lhs_area = lhs_size.height * lhs_size.width;
        int rhs_area = rhs_size.height * rhs_size.width;
        if (rhs_area < lhs_area) {
            return -1;
        } else if (rhs_area > lhs_area) {
            return 1;
        } else {
            return 0;
        }
    }

}
