package qunar.sdk.mapapi;

/**
 * The kind of route a route search looks for. Nothing in the app starts a route search, so no kind
 * is named yet.
 */
public enum QunarRouteType {
}
