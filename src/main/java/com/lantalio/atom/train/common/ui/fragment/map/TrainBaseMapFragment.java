/*
 * Adds a map view to the location base fragment. onCreate initializes the Baidu map SDK and keeps
 * location updates running after the first fix. initView then takes the subclass's QunarMapView,
 * pulls its map and control, and turns on the my-location layer. It also creates a geocoder and
 * registers this fragment as listener for map load, clicks, long clicks, markers and geocoding.
 * Lifecycle calls are passed on to the map view with its exceptions caught, and each location fix
 * is drawn as my-location data.
 */
package com.lantalio.atom.train.common.ui.fragment.map;

import android.os.Bundle;

import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.tools.log.QLog;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarGeoCoder;
import qunar.sdk.mapapi.QunarLocationConfigeration;
import qunar.sdk.mapapi.QunarMap;
import qunar.sdk.mapapi.QunarMapControl;
import qunar.sdk.mapapi.QunarMapFacade;
import qunar.sdk.mapapi.QunarMapType;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.SDKInitializer;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.MapClickListener;
import qunar.sdk.mapapi.listener.MapLoadedCallback;
import qunar.sdk.mapapi.listener.MapLongClickListener;
import qunar.sdk.mapapi.listener.MarkerClickListener;
import qunar.sdk.mapapi.listener.QunarGeoCoderResultListener;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;

public abstract class TrainBaseMapFragment<Param extends BaseFragmentInfo> extends TrainBaseLocationFragment<Param>
        implements MapClickListener, MapLoadedCallback, MapLongClickListener, MarkerClickListener, QunarGeoCoderResultListener, QunarInfoWindowClickListener {

    protected QunarMapView mapView;
    protected QunarMapControl qunarMapControl;
    protected QunarMap qunarMap;
    protected QLocation mapLocation;

    protected QunarGeoCoder qunarGeoCoder;
    /**
     * True only from onMapLoaded until onDestroy; it is reset to false in both onCreate and
     * onDestroy.
     */
    protected boolean mapLoadFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mapLoadFinish = false;

        SDKInitializer.initialize(getActivity().getApplication(), QunarMapType.BAIDU);
        // Must follow super.onCreate, where locationFacade is created. Turning off
        // stop-after-change keeps fixes flowing to onReceiveLocation.
        locationFacade.stopAfterLocationChanged(false);
    }

    @Override
    protected void initView() {
        // initMapView must run first, since initListener registers on qunarMap and qunarGeoCoder,
        // which are assigned there.
        initMapView();
        initListener();
    }

    public void initMapView() {
        mapView = getQunarMapView();
        // Subclasses must have their map view ready by the time initView runs; a null view throws
        // here.
        if (null == mapView) {
            throw new IllegalStateException("getQunarMapView must not be Null");
        }
        qunarMap = mapView.getQunarMap();
        qunarMapControl = mapView.getQunarMapControl();
        qunarMapControl.setMyLocationEnabled(true);

        qunarMapControl.setMyLocationConfigeration(QunarLocationConfigeration.NORMAL);

        qunarGeoCoder = QunarMapFacade.initQunarGeoCoder();
    }

    public void initListener() {
        qunarMap.setOnMapLoadedCallback(this);
        qunarMap.setOnMapClickListener(this);
        qunarMap.setOnMapLongClickListener(this);
        qunarMap.setOnMarkerClickListener(this);
        qunarGeoCoder.setOnGetGeoCodeResultListener(this);
    }

    public abstract QunarMapView getQunarMapView();

    /**
     * 地图加载完成后回调
     */
    protected abstract void onMapLoadFinish();

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            // A failure inside the map view is logged and swallowed so the rest of onResume still
            // completes.
            try {
                mapView.onResume();
            } catch (Throwable e) {
                QLog.e(e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mapView != null) {
            // Exceptions here are swallowed without logging.
            try {
                mapView.onPause();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before teardown so any check of the flag during destruction sees the map as not
        // ready.
        mapLoadFinish = false;

        super.onDestroy();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
        if (qunarGeoCoder != null) {
            // destory is the geocoder's method name as the SDK spells it.
            qunarGeoCoder.destory();
        }
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (Throwable e) {
                QLog.e(e, "statistics_bmap=MapView.onDestroy");
            }
        }
    }


    @Override
    public void onMapLoaded() {
        // The flag is set before the hook runs, so subclass code in onMapLoadFinish already sees
        // mapLoadFinish true.
        mapLoadFinish = true;
        onMapLoadFinish();
    }

    /**
     * Empty defaults for the registered map listeners; subclasses override the ones they need.
     */
    @Override
    public void onMapClick(QLocation point) {

    }

    @Override
    public void onMapLongClick(QLocation point) {

    }

    @Override
    public void onMarkerClick(QMarker marker) {

    }

    @Override
    public void onGetReverseGeoCodeResult(boolean success, QLocation location, String addr) {

    }

    @Override
    public void onReceiveLocation(QLocation location) {
        // Fixes that are null or arrive after the fragment stopped being valid are dropped, so the
        // map is not touched.
        if (location == null || !FragmentUtil.checkFragmentValid(this)) {
            return;
        }

        // qunarMap stays null until initView, so early fixes are ignored.
        if (qunarMap != null) {
            qunarMap.addMyLocationData(location);
        }
    }

    @Override
    public void onInfoWindowClick(Object tag) {
    }

}
