package qunar.sdk.mapapi;

/**
 * How a map view is built: its SDK and which controls and gestures it offers.
 */
public class QunarMapInitOptions {
    public QunarMapType mapType = QunarMapType.BAIDU;
    public boolean compassEnabled = true;
    public boolean overlookingGesturesEnabled = true;
    public boolean rotateGesturesEnabled = true;
    public boolean scaleControlEnabled = true;
    public boolean zoomControlsEnabled = true;
    public boolean zoomGesturesEnabled = true;
}
