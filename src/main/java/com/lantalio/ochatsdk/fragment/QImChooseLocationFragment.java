/*
 * Lets the user pick a point on a map and returns its coordinates and address to the calling
 * activity. onAttach initialises the map SDK, choosing the map type from the newest cached
 * location. onActivityCreated starts GPS if a network is up; otherwise it shows a message and
 * waits for connectivity through a broadcast receiver. The map load and the location fix can
 * finish in either order, and map setup runs from whichever callback sees both ready. Moving the
 * map re-geocodes its centre into mSharedLocation and mAddress. The confirm button reads those two
 * fields to build the result.
 */
package com.lantalio.ochatsdk.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.LocationDectector;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationTimeoutCallback;
import qunar.sdk.mapapi.QunarMapType;
import qunar.sdk.mapapi.SDKInitializer;

public class QImChooseLocationFragment extends BaseImMapFragment {

    private ImageButton ibnLocal;
    private TextView tvAddress;
    private TextView tvName;
    private LinearLayout lloutAddress;
    private ProgressBar pbAddress;

    /**
     * The device's own fix; the recentre button uses it.
     */
    private QLocation mMyLocation;
    /**
     * The point that confirm returns: first the GPS fix, then the map centre after each move.
     */
    private QLocation mSharedLocation;
    /**
     * Address of mSharedLocation. It is null while a reverse geocode is pending, which blocks
     * confirm.
     */
    private String mAddress;

    private QImTitleBarItem titleBarItem;
    /**
     * Last known connectivity; the receiver acts only on a change from false to true.
     */
    private boolean netState;
    private ConnectionChangeReceiver netReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // A receiver exists only when the screen started offline, and the receiver sets the field
        // to null when it unregisters itself. The check avoids unregistering twice.
        if (netReceiver != null) {
            getContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The map SDK must be initialised before the map view is created. With no cached location,
        // BAIDU is the default. With one, BAIDU is used when LocationDectector.isInsideChina
        // accepts the coordinates, and MAPQUEST otherwise.
        QLocation cacheLocation = LocationFacade.getNewestCacheLocation();
        if (cacheLocation != null) {
            double lat = cacheLocation.getLatitude();
            double lng = cacheLocation.getLongitude();
            QunarMapType qunarMapType = LocationDectector.isInsideChina(lat, lng) ? QunarMapType.BAIDU : QunarMapType.MAPQUEST;
            SDKInitializer.initialize((Application) ImEnv.getContext(), qunarMapType, true);
        } else {
            SDKInitializer.initialize((Application) ImEnv.getContext(), QunarMapType.BAIDU, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_imsdk_choose_location_mapview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, not the fragment root.
        ibnLocal = getActivity().findViewById(R.id.pub_imsdk_choose_location_btn_mylocal);
        tvAddress = getActivity().findViewById(R.id.pub_imsdk_choose_location_address_tv);
        tvName = getActivity().findViewById(R.id.pub_imsdk_choose_location_name_tv);
        lloutAddress = getActivity().findViewById(R.id.pub_imsdk_choose_location_location_llout);
        pbAddress = getActivity().findViewById(R.id.pub_imsdk_choose_location_place_pb);

        // Offline at start: no GPS request yet; the registered receiver starts locating once a
        // network appears.
        netState = isNetwork();
        if (netState) {
            startPosition();
        } else {
            showNetMessage("无网络连接", "请检查网络");
            registerNetReceiver();//注册网络改变监听器，确认网络状态
        }

        // iniView must run before iniListener, which sets a listener on the titleBarItem created
        // in iniView.
        iniView();
        iniListener();
    }

    @Override
    public void onGetReverseGeoCodeResult(boolean succ, QLocation location, String address) {
        super.onGetReverseGeoCodeResult(succ, location, address);
        if (succ) {
            // An empty address is replaced by fixed text so that the confirm result always has a
            // title. mAddress is set only on success, so a failed lookup leaves confirm blocked.
            if (address.equals("")) {
                address = "未知区域";
            }
            tvAddress.setText(address);
            tvName.setText("标记位置");
            mAddress = address;
            lloutAddress.setVisibility(View.VISIBLE);
            pbAddress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMapLoadFinish() {
        // Paired with the check in onReceiveLocation. Map setup needs both the map load and a fix,
        // whichever finishes last triggers it.
        if (locateFinish && mMyLocation != null) {
            iniMapView();
        }
    }

    @Override
    public void onReceiveLocation(QLocation location) {
        super.onReceiveLocation(location);
        // Each new fix resets the shared point to the fix as well.
        mMyLocation = location;
        mSharedLocation = location;

        if (mapLoadFinish && mMyLocation != null) {
            iniMapView();
        }
    }

    @Override
    public void onMapStatusChangeFinish(QLocation location, float zoom) {
        super.onMapStatusChangeFinish(location, zoom);
        // Ignored until the map is set up. Clearing mAddress and showing the progress bar keeps
        // confirm blocked until the new centre has been reverse-geocoded.
        if (mapLoadFinish && locateFinish && mSharedLocation != null) {
            pbAddress.setVisibility(View.VISIBLE);
            mAddress = null;
            mSharedLocation = qunarMap.getMapCenter();
            qunarGeoCoder.reverseGeoCode(mSharedLocation);
        }
    }

    private void iniView() {
        titleBarItem = new QImTitleBarItem(getActivity());
        titleBarItem.setTextTypeItem("确定");
        setTitleBar("位置", true, titleBarItem);
    }

    private void iniListener() {
        titleBarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are only set after a location fix and a successful reverse geocode,
                // and mAddress is cleared while the moved centre has none. Until then, confirm just
                // shows a toast.
                if (mSharedLocation != null && mAddress != null) {
                    Bundle bundle = new Bundle();
                    QImMessage.LocationInfo loc = new QImMessage.LocationInfo();
                    // Encodes the point as "lat,lng"; for example 39.9 and 116.4 give
                    // "39.9,116.4".
                    loc.b = String.valueOf(mSharedLocation.getLatitude() + "," + mSharedLocation.getLongitude());
                    loc.title = mAddress;
                    bundle.putSerializable("locationInfo", loc);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The LocationInfo goes back under "locationInfo" with RESULT_OK, and the host
                    // activity is finished.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    showToast(" 网络不给力 ");
                }
            }
        });

        ibnLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMyLocation != null) {
                    // Animates the map back to the fix over 300 ms.
                    qunarMapControl.setMapCenter(mMyLocation, true, 300);
                } else {
                    showToast(" 网络不给力 ");
                }
            }
        });
    }

    /**
     * Marks the fix and flattens the tilt with overlook(0). It then zooms to level 17 on the fix
     * with a 300 ms animation. Its reverse geocode result arrives in onGetReverseGeoCodeResult.
     */
    private void iniMapView() {
        qunarMap.addMyLocationData(mMyLocation);
        qunarMapControl.overlook(0, false, 0);
        qunarMapControl.setMapCenterZoom(mMyLocation, 17, true, 300);
        qunarGeoCoder.reverseGeoCode(mMyLocation);
    }

    /**
     * Runs when GPS gets no fix in time; the address panel shows the message instead of an
     * address.
     */
    QunarGPSLocationTimeoutCallback gpsLocationTimeoutCallback = new QunarGPSLocationTimeoutCallback() {
        @Override
        public void locationTimeOutCallback() {
            showNetMessage("定位超时", "请检查网络");
        }
    };

    private void startPosition() {
        // The timeout is 30 * 1000 = 30000 ms.
        locationFacade.startQunarGPSLocation(30 * 1000, gpsLocationTimeoutCallback);//开始定位
    }

    /**
     * mess goes into the name view and title into the address view; the progress bar is hidden
     * because no lookup is running.
     */
    private void showNetMessage(String mess, String title) {
        lloutAddress.setVisibility(View.VISIBLE);
        tvName.setText(mess);
        tvAddress.setText(title);
        pbAddress.setVisibility(View.INVISIBLE);
    }

    /**
     * 注册网络监听，检测网络连接情况
     */
    private void registerNetReceiver() {
        // Matches connectivity change broadcasts.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        netReceiver = new ConnectionChangeReceiver();
        getContext().registerReceiver(netReceiver, filter);
    }

    private boolean isNetwork() {
        // Checks only the mobile and WiFi networks; other network types count as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 设备可能没有移动网络或 WiFi 模块，此时对应的 NetworkInfo 为 null
        return (mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected());
    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // On the first change from offline to online the receiver starts locating and
            // unregisters itself. Later changes are therefore not seen.
            if (isNetwork()) {
                if (!netState) {
                    startLocation();
                    getContext().unregisterReceiver(netReceiver);
                    netReceiver = null;
                }
                netState = true;
            } else {
                netState = false;
            }
        }

    }

}
