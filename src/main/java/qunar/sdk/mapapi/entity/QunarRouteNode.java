package qunar.sdk.mapapi.entity;

import qunar.sdk.location.QLocation;

/**
 * A point of a planned route.
 */
public class QunarRouteNode {
    public QLocation nodeLocation;
}
