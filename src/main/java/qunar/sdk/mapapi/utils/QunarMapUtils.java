package qunar.sdk.mapapi.utils;

import android.graphics.Point;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarMap;

/**
 * Between map positions and the pixels of the map's view.
 */
public class QunarMapUtils {

    public static Point toScreenLocation(QLocation location, QunarMap map) {
        return map.toScreenLocation(location);
    }

    public static QLocation fromScreenLocation(Point point, QunarMap map) {
        return map.fromScreenLocation(point);
    }
}
