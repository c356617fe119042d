/*
 * Shows a location shared in a chat message on a map, along with the user's own GPS position. The
 * message's location info holds a "lat,lon" string in b. onCreate parses that string to pick the
 * map provider before any view exists. iniView parses it again to place the shared marker. The
 * map-load callback and the location callback can finish in either order, and whichever comes
 * second draws the user's position. A button re-centres the map on the user.
 */
package com.lantalio.ochatsdk.fragment;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.LocationDectector;

import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationTimeoutCallback;
import qunar.sdk.mapapi.QunarMapType;
import qunar.sdk.mapapi.SDKInitializer;
import qunar.sdk.mapapi.entity.QMarker;

public class QImShowLocationFragment extends BaseImMapFragment {

    private ImageButton ibnLocal;
    private TextView tvAddress;
    private TextView tvName;
    private LinearLayout lloutAddress;

    private QImMessage.LocationInfo locationInfo;
    private QLocation mMyLocation;
    private QLocation mSharedLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniData();
        // Stays at 0.0, 0.0 when b is missing or does not split into exactly two parts, and that
        // point then decides the map type.
        double Lat = 0.0;
        double Lon = 0.0;
        if (locationInfo != null && locationInfo.b != null && !locationInfo.b.isEmpty()) {
            String split[] = locationInfo.b.split(",");
            if (split.length == 2) {
                Lat = Double.valueOf(split[0]);
                Lon = Double.valueOf(split[1]);
            }
        }

        // The map SDK is initialized here, ahead of the map view, with BAIDU for points inside
        // China and MAPQUEST elsewhere.
        SDKInitializer.initialize((Application) ImEnv.getContext(), LocationDectector.isInsideChina(Lat, Lon) ? QunarMapType.BAIDU : QunarMapType.MAPQUEST, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_imsdk_show_location_mapview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ibnLocal = (ImageButton) getActivity().findViewById(R.id.pub_imsdk_show_location_btn_mylocal);
        tvAddress = (TextView) getActivity().findViewById(R.id.pub_imsdk_show_location_address_tv);
        tvName = (TextView) getActivity().findViewById(R.id.pub_imsdk_show_location_name_tv);
        lloutAddress = (LinearLayout) getActivity().findViewById(R.id.pub_imsdk_show_location_location_llout);
        // GPS starts before the views are set up, so a fix may arrive before the map has loaded.
        startPosition();
        iniView();
        iniListener();
    }

    @Override
    protected void onMapLoadFinish() {
        // Adds the shared marker and centres on it at zoom level 17, but only when iniView could
        // parse a shared location.
        if (mSharedLocation != null) {
            qunarMapControl.overlook(0, false, 0);
            QMarker marker = new QMarker(mSharedLocation, R.drawable.pub_imsdk_location_center);
            qunarMap.addMarker(marker);
            qunarMapControl.setMapCenterZoom(mSharedLocation, 17, true, 300);
        }

        // Covers the case where the GPS fix came in before the map finished loading.
        if (locateFinish)
            qunarMap.addMyLocationData(mMyLocation);
    }

    @Override
    public void onReceiveLocation(QLocation qLocation) {
        // The latest fix replaces mMyLocation. When the map is still loading, onMapLoadFinish
        // draws it later instead.
        super.onReceiveLocation(qLocation);
        mMyLocation = qLocation;
        if (mapLoadFinish)
            qunarMap.addMyLocationData(mMyLocation);
    }

    private void iniData() {
        // Needs myBundle to be non-null; the map and address rely on the location_info entry it
        // holds.
        locationInfo = (QImMessage.LocationInfo) myBundle.getSerializable("location_info");
    }

    private void iniView() {
        setTitleBar("位置", true);
        if (locationInfo != null) {
            // Expects title to be non-null. Without two comma-separated parts in b, no shared marker is placed.
            if (locationInfo.b != null && !locationInfo.b.isEmpty()) {
                String split[] = locationInfo.b.split(",");
                if (split.length >= 2) {
                    mSharedLocation = new QLocation(Double.valueOf(split[0]), Double.valueOf(split[1]));
                }
            }
            tvName.setText("标记位置");
            // An empty title is shown as 未知区域.
            if (locationInfo.title.equals("")) {
                locationInfo.title = "未知区域";
            }
            tvAddress.setText(locationInfo.title);
            lloutAddress.setVisibility(View.VISIBLE);
        } else {
            showToast(" 网络不给力 ");
        }
    }

    private void iniListener() {
        ibnLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a GPS fix yet, the button only shows a toast.
                if (mMyLocation != null) {
                    qunarMapControl.setMapCenter(mMyLocation,true,300);
                } else {
                    showToast(" 网络不给力 ");
                }
            }
        });
    }

    private void startPosition() {
        // GPS location with a timeout of 30 * 1000. When it expires, the callback below shows a
        // long toast asking the user to check the network.
        locationFacade.startQunarGPSLocation(30 * 1000, gpsLocationTimeoutCallback);
    }

    QunarGPSLocationTimeoutCallback gpsLocationTimeoutCallback = new QunarGPSLocationTimeoutCallback() {
        @Override
        public void locationTimeOutCallback() {
            showLongToast(" 定位超时，请检查网络 ");
        }
    };
}
