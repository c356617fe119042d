package qunar.sdk.location;

/**
 * Told when no fix came within the time given to startQunarGPSLocation.
 */
public interface QunarGPSLocationTimeoutCallback {
    void locationTimeOutCallback();
}
