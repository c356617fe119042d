package qunar.sdk.mapapi;

import qunar.sdk.location.QLocation;

/**
 * Moves and zooms a map and switches its own-position layer. The map moves at once, whatever the
 * animation asked for. The plain map view has no tilt, rotation or compass mode, so the calls for
 * those have nothing to change.
 */
public class QunarMapControl {

    private final QunarMap map;

    QunarMapControl(QunarMap map) {
        this.map = map;
    }

    public void setMapCenter(QLocation center, boolean animate, int duration) {
        map.moveTo(center, map.getZoom());
    }

    public void setMapCenterZoom(QLocation center, float zoom, boolean animate, int duration) {
        map.moveTo(center, zoom);
    }

    public void zoomTo(float zoom, boolean animate, int duration) {
        map.moveTo(map.getMapCenter(), zoom);
    }

    /**
     * One zoom level out, around the same centre.
     */
    public void zoomOut() {
        map.moveTo(map.getMapCenter(), map.getZoom() - 1);
    }

    public void overlook(float angle, boolean animate, int duration) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    /**
     * @param enabled whether the map shows the position handed to QunarMap.addMyLocationData
     */
    public void setMyLocationEnabled(boolean enabled) {
        map.myLocationEnabled = enabled;
        map.view.refresh();
    }

    public void setMyLocationConfigeration(QunarLocationConfigeration configeration) {
    }
}
