package qunar.sdk.mapapi.listener;

public interface QunarInfoWindowClickListener {
    /**
     * @param data the data the info window was shown with
     */
    void onInfoWindowClick(Object data);
}
