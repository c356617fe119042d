/*
 * Builds the header block of the domestic city list that shows the current-location entry. The
 * constructor inflates the layout, looks up its child views and then binds a JSON object, and
 * refreshData later rebinds a new object into the same views. Binding reads title, city, cityInfo,
 * isSelected, cellType and status from the object. A cellType of 0 shows the location status row
 * and wires its clicks to the swipe listener, and a non-null cityInfo feeds a one-item grid
 * through LocationCityGridAdapter. That adapter is created on the first bind that reaches the
 * grid, and later binds only replace its data.
 */
package com.lantalio.llama.qdesign.cityList.domestic.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.views.IconFontTextView;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DomesticLocationHeaderView extends LinearLayout {

    private TextView titleView;
    private QDGridView gridView;
    /**
     * Null until a bind reaches the grid with a non-null cityInfo.
     */
    private LocationCityGridAdapter adapter;

    private TextView subTextView;
    private LinearLayout titleContainer;
    private RelativeLayout descLayout;
    private TextView settingView;
    private LinearLayout refreshLayout;
    private IconFontTextView checkedIcon;
    private IconFontTextView locationIcon;

    private QDCityView.SwipeListener swipeListener;
    /**
     * Supplies the current city handed to the adapter, and is dereferenced when the adapter is
     * first created.
     */
    private QDCityListView.RefreshData refreshDataListener;

    public DomesticLocationHeaderView(Context context, JSONObject data, QDCityView.SwipeListener swipeListener, QDCityListView.RefreshData refreshdata) {
        super(context);
        this.swipeListener = swipeListener;
        this.refreshDataListener = refreshdata;
        // Views must be looked up before bindData, which writes to them without null checks.
        initViews();
        bindData(data);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_location_city_grid_view, this);

        titleContainer = (LinearLayout) this.findViewById(R.id.title_container);
        subTextView = (TextView) findViewById(R.id.qd_tv_location_sub);
        refreshLayout = (LinearLayout) this.findViewById(R.id.ll_Loc_refresh);
        checkedIcon = (IconFontTextView) findViewById(R.id.qd_location_checked);
        locationIcon = (IconFontTextView) this.findViewById(R.id.qd_iv_location);
        settingView = (TextView) findViewById(R.id.qd_loc_setting);
        descLayout = (RelativeLayout) findViewById(R.id.qd_rl_location_desc);

        // Top and bottom padding of the title row come from the text_13 and text_12 dimension
        // resources, while left and right follow this view's own padding.
        titleContainer.setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_13), getPaddingRight(), getResources()
                .getDimensionPixelSize(R.dimen.qd_common_text_12));

        titleView = (TextView) this.findViewById(R.id.qd_tv_title);
        titleView.setVisibility(VISIBLE);
        gridView = (QDGridView) this.findViewById(R.id.qd_gridview);
    }

    private void bindData(JSONObject data) {
        // Null or empty data leaves every view as it is, including the listeners and grid left by
        // an earlier bind when called through refreshData.
        if (data == null || data.size() <= 0) {
            return;
        }

        final JSONObject cityInfo = data.getJSONObject("cityInfo");

        boolean isSelected = false;
        // A missing cellType means 1, which hides the status row and shows the location icon in
        // the grid cell; a missing status below means 2, the located state.
        int cellType = 1;
        String title = data.getString("title");
        String cityName = data.getString("city");
        String locationDesc = "";

        if (cityInfo != null) {
            locationDesc = cityInfo.getString("street");
        }
        if (data.containsKey("isSelected")) {
            isSelected = data.getBoolean("isSelected");
        }
        if (data.containsKey("cellType")) {
            cellType = data.getInteger("cellType");
        }

        //处理定位
        if (cellType == 0) {
            // Only cellType 0 shows the status row; any other value hides it in the else branch.
            descLayout.setVisibility(View.VISIBLE);
            int status = 2;
            if (data.containsKey("status")) {
                status = data.getInteger("status");
            }
            String statusContent = data.getString("statusContent");

            // Status 0 shows statusContent in grey with the refresh button, 1 shows statusContent
            // with neither button, 2 shows the street from cityInfo, and 3 shows statusContent
            // with the settings link; any other value only hides refresh and leaves the other
            // views as they were.
            switch (status) {
                case 0:
                    settingView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    subTextView.setText(statusContent);
                    locationIcon.setText(R.string.qd_cur_location_fail);
                    locationIcon.setTextColor(getResources().getColor(R.color.color_999999));
                    subTextView.setTextColor(getResources().getColor(R.color.color_999999));
                    break;
                case 1://定位失败
                    settingView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    subTextView.setText(statusContent);
                    locationIcon.setText(R.string.qd_cur_location_fail);
                    locationIcon.setTextColor(getResources().getColor(R.color.color_333333));
                    subTextView.setTextColor(getResources().getColor(R.color.color_333333));
                    break;
                case 2://已经定位
                    settingView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    // locationDesc is an empty string when cityInfo is null, otherwise whatever
                    // street holds.
                    subTextView.setText(locationDesc);
                    locationIcon.setText(R.string.qd_cur_location);
                    locationIcon.setTextColor(getResources().getColor(R.color.color_333333));
                    subTextView.setTextColor(getResources().getColor(R.color.color_333333));
                    break;
                case 3:
                    settingView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    subTextView.setText(statusContent);
                    // Case 3 sets colours only, so the icon keeps the text it already had.
                    locationIcon.setTextColor(getResources().getColor(R.color.color_333333));
                    subTextView.setTextColor(getResources().getColor(R.color.color_333333));
                    break;
                default:
                    refreshLayout.setVisibility(View.GONE);
                    break;
            }

            // Runs after the switch so a selected entry's accent colour overrides the grey or dark
            // colours set above.
            if (isSelected) {
                checkedIcon.setVisibility(View.VISIBLE);
                locationIcon.setTextColor(getResources().getColor(R.color.color_00D4E3));
                subTextView.setTextColor(getResources().getColor(R.color.color_00D4E3));
            } else {
                checkedIcon.setVisibility(GONE);
            }
            // Copied into a final local because status is reassigned, and the anonymous listener
            // needs a value that cannot change.
            final int finalStatus = status;
            // Listeners are replaced on every bind, so a rebind with a new status changes what a
            // tap does.
            subTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the located state (2) reports a tap on the description, and the whole
                    // data object, not just cityInfo, is passed on.
                    if (finalStatus == 2) {
                        if (swipeListener != null) {
                            swipeListener.onLocationClick(data);
                        }
                    }
                }
            });
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeListener != null) {
                        swipeListener.onRefreshLocation();
                    }
                }
            });
            settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeListener != null) {
                        swipeListener.onClickedLocSetting();
                    }
                }
            });
        } else {
            descLayout.setVisibility(GONE);
        }

        // An empty or missing title falls back to the qd_current_location string.
        titleView.setText(StringUtils.isEmpty(title) ? getResources().getString(R.string.qd_current_location) : title);
        // Without cityInfo the grid is left as it was, since the adapter reads the city name, url
        // and tag from that object.
        if (cityInfo == null) {
            return;
        }

        // The grid holds exactly one item, the full data object.
        List<JSONObject> info = new ArrayList<JSONObject>();
        info.add(data);
        if (adapter == null) {
            // cellType 1 turns on the location icon in the cell, and isSelected goes into the
            // adapter's ignore-selection argument.
            adapter = new LocationCityGridAdapter(getContext(), info, swipeListener, (cellType == 1 ? true : false), refreshDataListener.getCurrentCity(), isSelected);
            gridView.setAdapter(adapter);
        } else {
            // Later binds swap only the list, so the constructor arguments from the first bind
            // stay in force.
            adapter.setData(info);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds into the existing views and adapter, with the same null and cityInfo cases as
     * bindData.
     */
    public void refreshData(JSONObject data) {
        bindData(data);
    }
}
