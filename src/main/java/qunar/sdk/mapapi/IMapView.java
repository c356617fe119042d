/*
 * Lifecycle and style calls of an SDK map view; QunarMapView adds getMapView() as its bottom child
 * and forwards resume, pause and destroy to it.
 */
package qunar.sdk.mapapi;

import android.os.Bundle;
import android.view.View;

/**
 * One map SDK's view, as QunarMapView holds it.
 */
public interface IMapView {
    View getMapView();

    void onDestroy();

    void onPause();

    void onResume();

    QunarMapInitOptions getInitOptions();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void setMapCustomStylePath(String customStyleFilePath);

    void setMapCustomStyleEnable(boolean enable);
}
