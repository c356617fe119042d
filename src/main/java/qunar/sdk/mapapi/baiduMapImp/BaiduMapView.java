/*
 * Wraps a Baidu map view behind the IMapView interface, so callers can drive the map's lifecycle
 * and custom styling without touching Baidu classes. One constructor builds a plain view. The
 * other copies the control and gesture flags from QunarMapInitOptions into BaiduMapOptions before
 * the view is created. Pause, resume and destroy are forwarded to the wrapped view, while stop and
 * save-state do nothing.
 */
package qunar.sdk.mapapi.baiduMapImp;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;

import qunar.sdk.mapapi.IMapView;
import qunar.sdk.mapapi.QunarMapInitOptions;
import qunar.sdk.mapapi.QunarMapType;

public class BaiduMapView implements IMapView
{
    private MapView mapView         = null;
    /**
     * Null when built with the context-only constructor, in which case getInitOptions fills it
     * lazily.
     */
    private QunarMapInitOptions initOptions;

    public BaiduMapView(Context context) 
    {
        mapView = new MapView(context);
    }
    
    public BaiduMapView(Context context, QunarMapInitOptions initOptions)
    {
        // initOptions must be non-null, since the flag reads below dereference it.
        this.initOptions = initOptions;
        BaiduMapOptions ops = new BaiduMapOptions();
        ops.compassEnabled(initOptions.compassEnabled);
        ops.overlookingGesturesEnabled(initOptions.overlookingGesturesEnabled);
        ops.rotateGesturesEnabled(initOptions.rotateGesturesEnabled);
        ops.scaleControlEnabled(initOptions.scaleControlEnabled);
        ops.zoomControlsEnabled(initOptions.zoomControlsEnabled);
        ops.zoomGesturesEnabled(initOptions.zoomGesturesEnabled);
        mapView = new MapView(context, ops);
    }
    
    @Override
    public MapView getMapView() 
    {
        return mapView;
    }

    @Override
    public void onDestroy() 
    {
        if (null != mapView) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onPause() 
    {
        if (null != mapView) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() 
    {
        if (null != mapView) {
            mapView.onResume();
        }
    }

    @Override
    public QunarMapInitOptions getInitOptions() 
    {
        // Creates default options tagged BAIDU on the first call and returns that same object on
        // later calls.
        if (initOptions == null) {
            initOptions = new QunarMapInitOptions();
            initOptions.mapType = QunarMapType.BAIDU;
        }
        return initOptions;
    }

    @Override
    public void onStop() 
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
    }

    @Override
    public void setMapCustomStylePath(String customStyleFilePath) 
    {
        if (mapView != null) {
            mapView.setMapCustomStylePath(customStyleFilePath);
            // Setting a path also turns styling on, so callers need no separate enable call.
            mapView.setMapCustomStyleEnable(true);
        }
    }

    @Override
    public void setMapCustomStyleEnable(boolean enable) 
    {
        if (mapView != null) {
            mapView.setMapCustomStyleEnable(enable);
        }
    }

}
