/*
 * Called when the map has loaded; the call carries no arguments.
 */
package qunar.sdk.mapapi.listener;

public interface MapLoadedCallback {
    void onMapLoaded();
}
