package qunar.sdk.mapapi;

/**
 * Where the map's services come from.
 */
public class QunarMapFacade {

    /**
     * A geocoder working with the app that SDKInitializer was given.
     */
    public static QunarGeoCoder initQunarGeoCoder() {
        SDKInitializer initializer = SDKInitializer.getSDKInitializer();
        return new QunarGeoCoder(initializer != null ? initializer.getApplication() : null);
    }

    /**
     * A route search that shows its routes on the map view.
     */
    public static QunarRoutePlanSearch initRoutePlan(QunarMapView mapView) {
        return new QunarRoutePlanSearch(mapView);
    }
}
