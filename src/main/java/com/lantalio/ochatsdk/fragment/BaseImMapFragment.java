package com.lantalio.ochatsdk.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.views.titlebar.QImTitleBar;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarCenterItem;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.permission.QPermissions;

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

/**
 * Map 的基类，提供标题栏控制和地图控制封装
 */

public abstract class BaseImMapFragment extends QFragment implements
        QunarGPSLocationListener,
        MapClickListener,
        MapLoadedCallback,
        MapLongClickListener,
        MapStatusChangeListener,
        MarkerClickListener,
        QunarGeoCoderResultListener,
        QunarInfoWindowClickListener {

    // 位置服务
    protected LocationFacade locationFacade;
    // 标题栏
    protected QImTitleBar mTitleBar;
    // 操作控制层对象
    protected QunarMapControl qunarMapControl;
    // 地图对象
    protected QunarMap qunarMap;
    // 地理编码，逆地理编码
    protected QunarGeoCoder qunarGeoCoder;
    // 地图View
    protected QunarMapView mapView;
    //是否定位成功
    protected boolean locateFinish = false;
    // 地图是否加载完成
    protected boolean mapLoadFinish = false;

    /**
     * 需要在onCreateView里调用，将布局进行封装，返回封装后的view
     *
     * @param contentLayoutId 内容布局ID
     */
    protected View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int contentLayoutId) {
        // Stacks the title bar above the content. The bar stays GONE until a setTitleBar overload
        // makes it visible.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new QImTitleBar(getActivity());
        layout.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated against the layout only to resolve its LayoutParams. attachToRoot is false
        // because it is added explicitly below.
        View contentView = inflater.inflate(contentLayoutId, layout, false);
        layout.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mTitleBar.setVisibility(View.GONE);
        mTitleBar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return layout;
    }

    /**
     * 设置标题栏
     *
     * @param title                  标题
     * @param showDefaultLeftBackBtn 是否显示返回按钮
     * @param rightItems             右侧文字图标按钮
     */
    public void setTitleBar(String title, boolean showDefaultLeftBackBtn, QImTitleBarItem... rightItems) {
        QImTitleBarCenterItem titleItem = new QImTitleBarCenterItem(getActivity());
        titleItem.setContent(title);
        titleItem.requestRelayout();
        setTitleBar(titleItem, null, showDefaultLeftBackBtn, null, rightItems);
    }

    /**
     * 设置自定义View标题栏
     *
     * @param showDefaultLeftBackBtn 是否显示返回按钮
     * @param rightItems             右侧文字图标按钮
     */
    public void setTitleBar(View customView, boolean showDefaultLeftBackBtn, QImTitleBarItem... rightItems) {
        QImTitleBarCenterItem titleItem = new QImTitleBarCenterItem(getActivity(), 1);
        titleItem.setCustomView(customView);
        titleItem.requestRelayout();
        setTitleBar(titleItem, null, showDefaultLeftBackBtn, null, rightItems);
    }


    /**
     * 若要设置左侧按钮组，传入自定义左侧view；若只设置默认的返回按钮，传入testItems null即可
     *
     * @param leftBackBtnOnClickListener 左侧返回按钮的事件，空则使用默认的返回处理
     */
    public void setTitleBar(QImTitleBarCenterItem titleItem, QImTitleBarItem testItems[], boolean showDefaultLeftBackBtn,
                            View.OnClickListener leftBackBtnOnClickListener, QImTitleBarItem... rightItems) {
        mTitleBar.setTitleBar(showDefaultLeftBackBtn, testItems, titleItem, rightItems);
        // A null listener keeps the previous back handler, which defaults to the activity's
        // onBackPressed.
        if (null != leftBackBtnOnClickListener) {
            mTitleBar.setBackButtonClickListener(leftBackBtnOnClickListener);
        }
        mTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters. The layout must contain pub_imsdk_mapView, looked up through the
        // activity. initMapView needs mapView, and initListener needs qunarMap and qunarGeoCoder
        // from initMapView.
        fitBangScreen();
        mapView = getActivity().findViewById(R.id.pub_imsdk_mapView);
        initMapView(savedInstanceState);
        initListener();
    }

    /**
     * 兼容刘海屏，6.0以下使用黑色状态栏背景
     */
    private void fitBangScreen() {
        ImmersiveStatusBarUtils.adaptShowKeyboard(getActivity());
        // Below M the status bar text color cannot be changed, so a black background is used there
        // instead of the title bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int bgColor = getResources().getColor(R.color.pub_imsdk_titlebar_background_color);
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(), bgColor);
            ImmersiveStatusBarUtils.setStatusBarTextColor(getActivity(), false);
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
        mapLoadFinish = false;
        // Built with the application context rather than the activity.
        locationFacade = new LocationFacade(getActivity().getApplicationContext(), this, savedInstanceState);
        locationFacade.stopAfterLocationChanged(true);
        locationFacade.setResumeAndPause(true, true);
        // Both flags are reset so a re-init waits for fresh onMapLoaded / onReceiveLocation
        // callbacks.
        locateFinish = false;

    }

    protected void initListener() {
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
        if (mapView != null) {
            // Map SDK lifecycle calls are wrapped so any Throwable from the map view does not
            // escape the fragment lifecycle.
            try {
                mapView.onResume();
            } catch (Throwable throwable) {
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            try {
                mapView.onPause();
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Relies on onActivityCreated having created locationFacade.
        locationFacade.stopLoc();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleared before teardown so anything checking mapLoadFinish during destruction treats the
        // map as gone.
        mapLoadFinish = false;
        super.onDestroy();
        if (qunarGeoCoder != null) {
            qunarGeoCoder.destory();
        }
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(boolean success, QLocation location, String address) {

    }

    @Override
    public void onInfoWindowClick(Object object) {

    }

    @Override
    public void onMapLoaded() {
        // Set before the hook so onMapLoadFinish() already sees mapLoadFinish as true.
        mapLoadFinish = true;
        onMapLoadFinish();
    }

    protected abstract void onMapLoadFinish();

    @Override
    public void onReceiveLocation(QLocation location) {
        // Only place that sets locateFinish; initMapView resets it to false.
        locateFinish = true;
    }

    @Override
    public void onMapClick(QLocation location) {

    }

    @Override
    public void onMapLongClick(QLocation location) {

    }

    @Override
    public void onMapStatusChange(QLocation location, float zoomLevel) {

    }

    @Override
    public void onMapStatusChangeFinish(QLocation location, float zoomLevel) {

    }

    @Override
    public void onMapStatusChangeStart(QLocation location, float zoomLevel) {

    }
    protected void startLocation() {
        // Requires initMapView to have run first.
        locationFacade.startQunarGPSLocation();
    }

    @Override
    public void onMarkerClick(QMarker marker) {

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

    public void showToast(String txt) {
        ToastCompat.showToast(Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT));
    }

    public void showLongToast(String txt) {
        ToastCompat.showToast(Toast.makeText(getContext(), txt, Toast.LENGTH_LONG));
    }

    //----------------权限-----------------start
    @Override
    public void requestPermission(String[] permissions, int requestCode) {
        // Below M nothing is requested, since permissions are granted at install time there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            QPermissions.requestPermissions(this, true, requestCode, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the result through onRequestPermissionResult so locationFacade can react to
        // location permission grants.
        onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String permissions[],
                                          @NonNull int[] grantResults) {
        if (locationFacade != null){
            locationFacade.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
    //----------------权限-----------------end
}
