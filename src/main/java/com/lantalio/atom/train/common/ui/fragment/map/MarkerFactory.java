/*
 * Turns coordinate text or a train location record into a QLocation for the given map type. For
 * BAIDU the point can be passed through Baidu's CoordinateConverter from the COMMON type, and for
 * MAPQUEST it can be passed through GCJPointer to its exact WSGPointer. The originalGpoint flag
 * skips either conversion. smartChoiceMap always settles on BAIDU and initializes the map SDK for
 * it before returning.
 */
package com.lantalio.atom.train.common.ui.fragment.map;

import android.app.Application;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lantalio.atom.train.protocol.TrafficOrderBookingProtocol;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarMapType;
import qunar.sdk.mapapi.SDKInitializer;
import qunar.sdk.mapapi.utils.projectTransform.GCJPointer;
import qunar.sdk.mapapi.utils.projectTransform.WSGPointer;

public class MarkerFactory {
    public static String MARKER_HEIGHT = "marker_height";
    public static String AROUND_INFO = "around_info";
    public static String HOTEL_ITEM = "hotel_item";

    /**
     * 格式化经纬度
     * 
     * @param position
     *            "28.23,112.23"
     */
    public static QLocation formatGpoint(String position,
                                         QunarMapType mapType, boolean originalGpoint) {
        // A null string or one without a comma yields null. Anything after the second part is
        // ignored, so "28.23,112.23,5" gives lat 28.23 and lng 112.23.
        if ((position != null) && position.contains(",")) {
            String[] latlon = position.split(",");
            if (latlon != null && latlon.length >= 2) {
                double lat, lng;
                // Unparsable numbers such as "abc,112.23" return null instead of throwing.
                try {
                    lat = Double.parseDouble(latlon[0]);
                    lng = Double.parseDouble(latlon[1]);
                } catch (Exception e) {
                    return null;
                }

                QLocation gpoint = null;
                // A map type other than BAIDU or MAPQUEST leaves gpoint null, and a null mapType
                // throws NullPointerException when the switch runs.
                switch (mapType) {
                    case BAIDU:
                        // With originalGpoint true, "28.23,112.23" becomes QLocation(28.23,
                        // 112.23) unchanged.
                        if (originalGpoint) {
                            gpoint = new QLocation(lat, lng);
                        } else {
                            // The converter is told the input is the COMMON coordinate type;
                            // convert() returns the point in Baidu's own coordinates.
                            CoordinateConverter converter = new CoordinateConverter();
                            converter.from(CoordinateConverter.CoordType.COMMON);
                            converter.coord(new LatLng(lat, lng));
                            LatLng bdLatLng = converter.convert();
                            gpoint = new QLocation(bdLatLng.latitude,
                                    bdLatLng.longitude);
                        }
                        break;
                    case MAPQUEST:
                        if (originalGpoint) {
                            gpoint = new QLocation(lat, lng);
                        } else {
                            GCJPointer gcj02 = new GCJPointer(lat, lng);
                            WSGPointer exactWSGPointer = gcj02.toExactWSGPointer();
                            gpoint = new QLocation(exactWSGPointer.getLatitude(), exactWSGPointer.getLongitude());
                        }
                        break;
                }
                return gpoint;
            }
        }
        return null;
    }
    
    /**
     * Same conversion as the string overload, but with no validation. A null lat or lng, or
     * non-numeric text, makes Double.parseDouble throw rather than return null.
     */
    public static QLocation formatGpoint(
            TrafficOrderBookingProtocol.Result.TrainLocationInfo trainLocationInfo,
            QunarMapType mapType, boolean originalGpoint) {
        double lat = Double.parseDouble(trainLocationInfo.lat);
        double lng = Double.parseDouble(trainLocationInfo.lng);

        QLocation gpoint = null;
        switch (mapType) {
            case BAIDU:
                if (originalGpoint) {
                    gpoint = new QLocation(lat, lng);
                } else {
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.COMMON);
                    converter.coord(new LatLng(lat, lng));
                    LatLng bdLatLng = converter.convert();
                    gpoint = new QLocation(bdLatLng.latitude, bdLatLng.longitude);
                }
                break;
            case MAPQUEST:
                if (originalGpoint) {
                    gpoint = new QLocation(lat, lng);
                } else {
                    GCJPointer gcj02 = new GCJPointer(lat, lng);
                    WSGPointer exactWSGPointer = gcj02.toExactWSGPointer();
                    gpoint = new QLocation(exactWSGPointer.getLatitude(), exactWSGPointer.getLongitude());
                }
                break;
        }
        return gpoint;
    }

    /**
     * No choice is actually made: the type is fixed to BAIDU, and the SDK is initialized with it
     * (third argument true) each time this is called.
     */
    public static QunarMapType smartChoiceMap(Application context) {
        QunarMapType type = QunarMapType.BAIDU;
        SDKInitializer.initialize(context, type, true);
        return type;
    }

}
