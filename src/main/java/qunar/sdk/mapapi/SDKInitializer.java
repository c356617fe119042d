package qunar.sdk.mapapi;

import android.app.Application;

/**
 * Picks the map SDK that map views are built on, for the whole app, until destroy.
 */
public class SDKInitializer {

    private static SDKInitializer sdkInitializer;

    private final Application application;
    private final QunarMapType initMapType;

    private SDKInitializer(Application application, QunarMapType initMapType) {
        this.application = application;
        this.initMapType = initMapType;
    }

    public static void initialize(Application application, QunarMapType mapType) {
        initialize(application, mapType, true);
    }

    /**
     * @param sdkOption an option of the SDK itself; no map SDK runs in this build, so it has
     *                  nothing to act on
     */
    public static synchronized void initialize(Application application, QunarMapType mapType, boolean sdkOption) {
        sdkInitializer = new SDKInitializer(application, mapType);
    }

    /**
     * @return the initializer, null before initialize and after destroy
     */
    public static synchronized SDKInitializer getSDKInitializer() {
        return sdkInitializer;
    }

    public static synchronized void destroy() {
        sdkInitializer = null;
    }

    public QunarMapType getInitMapType() {
        return initMapType;
    }

    public Application getApplication() {
        return application;
    }
}
