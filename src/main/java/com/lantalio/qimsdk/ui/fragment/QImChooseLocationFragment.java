/*
 * Lets the user pick a point on a map and return it to the calling activity. On start it checks
 * connectivity and begins a GPS fix, or shows an error and waits for a connectivity broadcast.
 * Once the map has loaded and a location has arrived, the map centres on that location and its
 * address is fetched by reverse geocoding. Each time the map stops moving, the new centre becomes
 * currentLocation and address is cleared until a lookup succeeds. The confirm title-bar item
 * returns latitude, longitude and address with RESULT_OK and finishes the activity.
 */
package com.lantalio.qimsdk.ui.fragment;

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

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;

import org.jetbrains.annotations.NotNull;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationTimeoutCallback;
import qunar.sdk.mapapi.QunarMapType;
import qunar.sdk.mapapi.SDKInitializer;

public class QImChooseLocationFragment extends BaseImMapFragment {

    private TextView addressView;
    private TextView nameView;
    private LinearLayout locationLayout;
    private ProgressBar progressBar;
    private ImageButton myLocationButton;

    /**
     * myLocation is the device fix, used for the marker and the recentre button. currentLocation
     * is the point that will be returned, and it follows the map centre after each move.
     */
    private QLocation myLocation;
    private QLocation currentLocation;
    /**
     * The address for currentLocation. It starts empty, is set to null while a lookup is pending,
     * and is filled by a successful reverse-geocode result.
     */
    private String address = "";
    private QImTitleBarItem confirmItem;
    /**
     * Whether connectivity was last seen as available. The receiver uses it to start locating only
     * when the state changes from offline to online.
     */
    private boolean locationAvailable;
    private NetworkChangeReceiver networkReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        LocationFacade.getNewestCacheLocation();
        // The map SDK is initialized with the application context and the Baidu map type on
        // attach, before onCreateView inflates the map layout.
        SDKInitializer.initialize((Application) QApplication.getContext(), QunarMapType.BAIDU, true);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map layout sits under the base class's title bar, which initStatusBar later fills.
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_imsdk_choose_location_mapview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity rather than the fragment's view, so these ids
        // must be unique in the activity's hierarchy.
        myLocationButton = (ImageButton) getActivity().findViewById(R.id.pub_imsdk_choose_location_btn_mylocal);
        addressView = (TextView) getActivity().findViewById(R.id.pub_imsdk_choose_location_address_tv);
        nameView = (TextView) getActivity().findViewById(R.id.pub_imsdk_choose_location_name_tv);
        locationLayout = (LinearLayout) getActivity().findViewById(R.id.pub_imsdk_choose_location_location_llout);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.pub_imsdk_choose_location_place_pb);
        locationAvailable = isNetworkConnected();
        // Offline at start: an error is shown and a receiver waits for the network instead of GPS
        // being started.
        if (locationAvailable) {
            startGpsLocation();
        } else {
            showLocationError("无网络连接", "请检查网络");
            registerNetworkReceiver();
        }
        initStatusBar();
        bindListeners();
    }

    @Override
    public void onDestroyView() {
        if (networkReceiver != null) {
            // Unregisters only if the receiver is still registered. The receiver clears this field
            // after unregistering itself, so it is never unregistered twice.
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void onMapLoadFinish() {
        // This method and onReceiveLocation each check whether the other event has already
        // happened. The map is therefore centred when the later of the two arrives, in either
        // order.
        if (locateFinish && myLocation!=null) {
            showLocationOnMap();
        }
    }

    @Override
    public void onReceiveLocation(QLocation location) {
        super.onReceiveLocation(location);
        myLocation = location;
        currentLocation = location;
        if (mapLoadFinish && myLocation!=null) {
            showLocationOnMap();
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(boolean success, QLocation newLocation, String address) {
        super.onGetReverseGeoCodeResult(success, newLocation, address);
        // Only a successful lookup changes the UI. On failure the progress bar stays visible and
        // both text views keep their previous text.
        if (success) {
            // The parameter shadows the field. this.address is set only on success, so after a
            // failed lookup for a new center it stays null.
            if (address.equals("")) {
                // An empty geocoder address is shown and stored as a fixed placeholder text.
                address = "未知区域";
            }
            addressView.setText(address);
            nameView.setText("标记位置");
            this.address = address;
            locationLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMapStatusChangeFinish(QLocation location, float zoom) {
        super.onMapStatusChangeFinish(location, zoom);
        // Ignored until the map has loaded and a location exists. After that, every finished move
        // triggers a new lookup for the map centre.
        if (mapLoadFinish && locateFinish && currentLocation != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Cleared before the lookup, so confirm refuses a centre whose address is not yet
            // known.
            address = null;
            currentLocation = qunarMap.getMapCenter();
            qunarGeoCoder.reverseGeoCode(currentLocation);
        }
    }

    private void initStatusBar() {
        confirmItem = new QImTitleBarItem(getActivity());
        confirmItem.setTextTypeItem("确定");
        // Places the confirm item on the right of a title bar that has a back button.
        // bindListeners attaches its handler, so this must run first.
        setTitleBar("位置", true, confirmItem);
    }

    private void bindListeners() {
        confirmItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // address starts as "" and is null while the new map center has no looked-up address.
                if (currentLocation != null && address != null) {
                    Bundle bundle = new Bundle();
                    UiMessage.LocationInfo locationInfo = new UiMessage.LocationInfo();
                    // Coordinates are sent as decimal strings produced by string concatenation.
                    locationInfo.latitude = currentLocation.getLatitude() + "";
                    locationInfo.longitude = currentLocation.getLongitude() + "";
                    locationInfo.adress = address;
                    locationInfo.type = "b";
                    bundle.putSerializable("locationInfo", locationInfo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    showToast(" 网络不给力 ");
                }
            }
        });
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocation != null) {
                    // Animates the map back to the device fix. The resulting move then updates
                    // currentLocation through onMapStatusChangeFinish.
                    qunarMapControl.setMapCenter(myLocation, true, 300);
                } else {
                    showToast(" 网络不给力 ");
                }
            }
        });
    }

    private void showLocationOnMap() {
        qunarMap.addMyLocationData(myLocation);
        qunarMapControl.overlook(0, false, 0);
        qunarMapControl.setMapCenterZoom(myLocation, 17.0F, true,
                300);
        qunarGeoCoder.reverseGeoCode(myLocation);
    }

    private void startGpsLocation() {
        // If no fix arrives within the given limit, the callback below shows a timeout error in
        // the location panel.
        locationFacade.startQunarGPSLocation(30000L, timeoutCallback);
    }

    QunarGPSLocationTimeoutCallback timeoutCallback = new QunarGPSLocationTimeoutCallback() {

        @Override
        public void locationTimeOutCallback() {
            showLocationError("定位超时", "请检查网络");
        }
    };

    private void showLocationError(String errorMessage, String message) {
        // Reuses the location panel for errors: the name line shows the error, the address line
        // shows the hint, and the progress bar is hidden.
        locationLayout.setVisibility(View.VISIBLE);
        nameView.setText(errorMessage);
        addressView.setText(message);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        getContext().registerReceiver(networkReceiver, intentFilter);
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkConnected()) {
                // Only the first change from offline to online starts locating. The receiver then
                // unregisters itself and clears the field, so onDestroyView does not unregister it
                // again.
                if (!locationAvailable) {
                    startLocation();
                    getContext().unregisterReceiver(networkReceiver);
                    networkReceiver = null;
                }
                locationAvailable = true;
            } else {
                locationAvailable = false;
            }
        }
    }

    private boolean isNetworkConnected() {
        // The device counts as online when either the mobile or the wifi network reports
        // connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // a device without a mobile or wifi radio reports no info for that type
        return (mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected());
    }

}
