/*
 * Shows one shared place on a map page with a title bar. onCreate turns the message's latitude and
 * longitude strings into a QLocation, onActivityCreated fills the address line, and once the map
 * reports it has loaded the marker is placed there and the map centres on it. If the argument is
 * missing or the coordinates do not parse, the page still opens, with the address or an empty
 * line, and no marker.
 */
package com.lantalio.qimsdk.ui.fragment;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarMapType;
import qunar.sdk.mapapi.SDKInitializer;
import qunar.sdk.mapapi.entity.QMarker;

/**
 * A location message's place ("location_info") on the map, with a marker and its address.
 */
public class QImShowLocationFragment extends BaseImMapFragment {

    private UiMessage.LocationInfo locationInfo;
    /**
     * Null when the argument is absent or a coordinate is not a number; onMapLoadFinish then
     * leaves the map as it is.
     */
    private QLocation sharedLocation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The map SDK is set up on attach, before onCreateView inflates the map layout.
        SDKInitializer.initialize((Application) QApplication.getContext(), QunarMapType.BAIDU, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationInfo = getArguments() == null ? null
                : (UiMessage.LocationInfo) getArguments().getSerializable("location_info");
        if (locationInfo != null) {
            try {
                sharedLocation = new QLocation(Double.parseDouble(locationInfo.latitude),
                        Double.parseDouble(locationInfo.longitude));
            } catch (Exception e) {
                // Any parse failure, including a null coordinate string, leaves the page without a
                // marker instead of crashing.
                sharedLocation = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_imsdk_show_location_map);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleBar("位置", true);
        // Looked up through the activity, since the layout is attached by the time
        // onActivityCreated runs.
        TextView address = (TextView) getActivity().findViewById(R.id.pub_imsdk_show_location_address);
        address.setText(locationInfo == null ? "" : locationInfo.adress);
    }

    @Override
    protected void onMapLoadFinish() {
        if (sharedLocation != null) {
            qunarMap.addMarker(new QMarker(sharedLocation, R.drawable.pub_imsdk_loc));
            qunarMapControl.setMapCenterZoom(sharedLocation, 17.0F, true, 300);
        }
    }
}
