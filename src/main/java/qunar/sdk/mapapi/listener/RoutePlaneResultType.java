package qunar.sdk.mapapi.listener;

/**
 * How a route analysis ended.
 */
public enum RoutePlaneResultType {
    SUCCESS
}
