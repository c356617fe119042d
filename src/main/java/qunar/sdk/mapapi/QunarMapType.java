package qunar.sdk.mapapi;

/**
 * The map SDK that a map view is built on.
 */
public enum QunarMapType {
    BAIDU,
    GAODE,
    MAPQUEST
}
