/*
 * A base fragment for map screens: it finds a QunarMapView by id in the host activity, connects
 * the map, map control, geocoder and a LocationFacade to itself as their listener, and passes
 * lifecycle events on to the map view. onActivityCreated sets up the status bar, looks up the
 * view, then calls initMapView and then initListener. initListener reads qunarMap and
 * qunarGeoCoder, which initMapView assigns, so overrides must keep that order. The map-loaded and
 * location callbacks set the mapLoadFinish and locateFinish flags, and subclasses react through
 * onMapLoadFinish. It can also place a title bar above the content layout, hidden until a
 * setTitleBar call.
 */
package com.lantalio.qimsdk.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.views.titlebar.QImTitleBar;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarCenterItem;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ToastCompat;

import org.jetbrains.annotations.NotNull;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationListener;
import qunar.sdk.mapapi.QunarGeoCoder;
import qunar.sdk.mapapi.QunarLocationConfigeration;
import qunar.sdk.mapapi.QunarMap;
import qunar.sdk.mapapi.QunarMapControl;
import qunar.sdk.mapapi.QunarMapFacade;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.MapClickListener;
import qunar.sdk.mapapi.listener.MapLoadedCallback;
import qunar.sdk.mapapi.listener.MapLongClickListener;
import qunar.sdk.mapapi.listener.MapStatusChangeListener;
import qunar.sdk.mapapi.listener.MarkerClickListener;
import qunar.sdk.mapapi.listener.QunarGeoCoderResultListener;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;

public abstract class BaseImMapFragment extends QFragment implements QunarGPSLocationListener, MapClickListener, MapLoadedCallback, MapLongClickListener, MapStatusChangeListener,
        MarkerClickListener, QunarGeoCoderResultListener, QunarInfoWindowClickListener {

    protected QunarMapView mapView;
    protected QunarMap qunarMap;
    protected QunarGeoCoder qunarGeoCoder;
    protected QunarMapControl qunarMapControl;
    protected boolean mapLoadFinish = false;
    protected boolean locateFinish = false;
    protected LocationFacade locationFacade;
    protected QImTitleBar mTitleBar;

    /**
     * 创建带标题栏的布局，标题栏默认隐藏
     */
    protected View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int layoutId) {
        // The root is a vertical LinearLayout holding the title bar (full width, wrap height) and
        // then the inflated layout, which fills the rest; inflating with attachToRoot false lets
        // addView attach it with these params.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new QImTitleBar(getActivity());
        linearLayout.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
        linearLayout.addView(inflater.inflate(layoutId, linearLayout, false), LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mTitleBar.setVisibility(View.GONE);
        // The default back action goes to the activity's onBackPressed; the null check covers
        // clicks that arrive while the fragment has no activity.
        mTitleBar.setBackButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return linearLayout;
    }

    /**
     * A plain text title with no left items and no back listener, so the default back handler set
     * in onCreateViewWithTitleBar stays.
     */
    public void setTitleBar(String titleString, boolean showBackBtn, QImTitleBarItem... customItems) {
        QImTitleBarCenterItem titleItem = new QImTitleBarCenterItem(getActivity());
        titleItem.setContent(titleString);
        titleItem.requestRelayout();
        setTitleBar(titleItem, null, showBackBtn, null, customItems);
    }

    public void setTitleBar(View titleInfoView, boolean showBackBtn, QImTitleBarItem... customItems) {
        QImTitleBarCenterItem titleItem = new QImTitleBarCenterItem(getActivity(), 1);
        titleItem.setCustomView(titleInfoView);
        titleItem.requestRelayout();
        setTitleBar(titleItem, null, showBackBtn, null, customItems);
    }

    /**
     * Needs mTitleBar, so onCreateViewWithTitleBar must have built the view first. A null
     * backOnClickListener keeps the earlier handler instead of clearing it.
     */
    public void setTitleBar(QImTitleBarCenterItem title, QImTitleBarItem[] leftViews,
                             boolean showBackBtn, View.OnClickListener backOnClickListener,
                             QImTitleBarItem... customItems) {
        mTitleBar.setTitleBar(showBackBtn, leftViews, title, customItems);
        if (backOnClickListener != null) {
            mTitleBar.setBackButtonClickListener(backOnClickListener);
        }
        mTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initStatusBar();
        // The view is looked up in the activity's hierarchy, not the fragment's, so the shown
        // layout must contain pub_imsdk_mapView; initMapView dereferences it without a check.
        mapView = (QunarMapView) getActivity().findViewById(R.id.pub_imsdk_mapView);
        initMapView(savedInstanceState);
        initListener();
    }

    private void initStatusBar() {
        ImmersiveStatusBarUtils.adaptShowKeyboard(getActivity());
        // On API 23 (M) and above the status bar takes the title bar background color; below that
        // it is black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(), getResources().getColor(R
                    .color.pub_imsdk_titlebar_background_color));
            ImmersiveStatusBarUtils.setStatusBarTextColor(getActivity(),
                    false);
        } else {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(), Color.BLACK);
        }
    }

    protected void initMapView(Bundle savedInstanceState) {
        qunarMap = mapView.getQunarMap();
        qunarMapControl = mapView.getQunarMapControl();
        qunarMapControl.setMyLocationEnabled(true);
        qunarMapControl.setMyLocationConfigeration(QunarLocationConfigeration.NORMAL);
        qunarGeoCoder = QunarMapFacade.initQunarGeoCoder();
        // Both flags are reset here, so a new initialisation starts as not loaded and not located
        // until the callbacks fire again.
        mapLoadFinish = false;
        // 初始化定位相关
        locationFacade = new LocationFacade(QApplication.getApplication(), this, savedInstanceState);
        locationFacade.stopAfterLocationChanged(true);
        locationFacade.setResumeAndPause(true, true);
        locateFinish = false;
    }


    protected void initListener() {
        // Runs after initMapView, which assigns qunarMap and qunarGeoCoder. The info-window
        // listener interface is implemented but not registered here.
        qunarMap.setOnMapLoadedCallback(this);
        qunarMap.setOnMapClickListener(this);
        qunarMap.setOnMapLongClickListener(this);
        qunarMap.setOnMarkerClickListener(this);
        qunarGeoCoder.setOnGetGeoCodeResultListener(this);
        qunarMap.setOnMapStatusChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers resume before onActivityCreated has found the view. Throwables
        // from the map view are caught and ignored, so a map failure does not end the fragment's
        // lifecycle call.
        if (mapView != null) {
            try {
                mapView.onResume();
            } catch (Throwable t) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            try {
                mapView.onPause();
            } catch (Throwable t) {

            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // No null check here, so onStop relies on initMapView having created locationFacade.
        locationFacade.stopLoc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first, so nothing reading it during teardown treats the map as
        // loaded. The geocoder and map view are released after super.
        mapLoadFinish = false;
        super.onDestroy();
        if (qunarGeoCoder != null) {
            qunarGeoCoder.destory();
        }
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Empty default callbacks; subclasses override only the events they handle.
     */
    @Override
    public void onGetReverseGeoCodeResult(boolean success, QLocation location, String address) {
    }

    @Override
    public void onInfoWindowClick(Object marker) {

    }

    @Override
    public void onMapClick(QLocation location) {

    }

    @Override
    public void onMapLongClick(QLocation location) {
    }

    @Override
    public void onMapLoaded() {
        // The flag is set before the hook, so subclass code in onMapLoadFinish already sees
        // mapLoadFinish as true.
        mapLoadFinish = true;
        onMapLoadFinish();
    }

    protected abstract void onMapLoadFinish();

    @Override
    public void onMapStatusChange(QLocation location, float zoom) {

    }

    @Override
    public void onMapStatusChangeFinish(QLocation location, float zoom) {

    }

    @Override
    public void onMapStatusChangeStart(QLocation location, float zoom) {

    }

    @Override
    public void onMarkerClick(QMarker marker) {
    }

    @Override
    public void onReceiveLocation(QLocation location) {
        // Only records that a fix arrived; the location itself is not kept here.
        locateFinish = true;
    }

    protected void startLocation() {
        // Requires locationFacade from initMapView; calling this before onActivityCreated throws a
        // NullPointerException.
        locationFacade.startQunarGPSLocation();
    }

    public QunarMapView getMapView() {
        return mapView;
    }

    public QunarMap getQunarMap() {
        return qunarMap;
    }

    public QunarMapControl getQunarMapControl() {
        return qunarMapControl;
    }

    public void showToast(String toast) {
        ToastCompat.showToast(Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT));
    }
    public void showLongToast(String toast) {
        ToastCompat.showToast(Toast.makeText(getContext(), toast, Toast.LENGTH_LONG));
    }
    @Override
    public void requestPermission(@NotNull String[] permissions, int requestCode) {
        // Runtime permission requests exist only from API 23, so on older devices nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the platform result on to onRequestPermissionResult, which hands it to the
        // location facade when one exists.
        onRequestPermissionResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        if (locationFacade != null){
            locationFacade.onRequestPermissionResult(requestCode,permissions,results);
        }
    }
}
