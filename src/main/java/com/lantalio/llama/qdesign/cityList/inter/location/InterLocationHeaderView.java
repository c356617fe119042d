/*
 * Builds the header of a location city list from one JSON object: a current-location block plus a
 * one-cell grid. The constructor stores the two listeners, initViews inflates the layout and
 * caches the child views, and only then does bindData read the JSON, because bindData writes into
 * those cached views. For cellType 0, a status code chooses which hint, icon, colors and action
 * links appear, and taps are forwarded to the swipe listener. refreshData runs the same binding
 * again on the existing views.
 */
package com.lantalio.llama.qdesign.cityList.inter.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.cityList.views.IconFontTextView;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InterLocationHeaderView extends LinearLayout {
    private QDGridView gridView;
    private QDCityView.SwipeListener swipeListener;
    private QDCityListView.RefreshData refreshListener;
    private LinearLayout titleContainer;
    private TextView locationSubText;
    private LinearLayout refreshLayout;
    private TextView settingText;
    private IconFontTextView checkedIcon;
    private IconFontTextView locationIcon;
    private RelativeLayout descLayout;
    private TextView titleView;

    public InterLocationHeaderView(Context context, JSONObject locationCityJsonObject, QDCityView.SwipeListener swipeListener,
                                   QDCityListView.RefreshData refreshListener) {
        super(context);
        this.refreshListener = refreshListener;
        this.swipeListener = swipeListener;
        initViews();
        bindData(locationCityJsonObject);
    }


    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_location_city_grid_view, this);

        titleContainer = (LinearLayout) findViewById(R.id.title_container);
        locationSubText = (TextView) findViewById(R.id.qd_tv_location_sub);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_Loc_refresh);
        settingText = (TextView) findViewById(R.id.qd_loc_setting);
        checkedIcon = (IconFontTextView) findViewById(R.id.qd_location_checked);
        locationIcon = (IconFontTextView) findViewById(R.id.qd_iv_location);
        descLayout = (RelativeLayout) findViewById(R.id.qd_rl_location_desc);
        // Keeps the view's own horizontal padding but takes the title's top and bottom padding
        // from two dimension resources instead.
        titleContainer.setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_18),
                getPaddingRight(),
                getResources().getDimensionPixelSize(R.dimen.qd_common_text_7));


        titleView = (TextView) findViewById(R.id.qd_tv_title);
        // The title is always shown, because bindData fills it with either the JSON title or a
        // default string.
        titleView.setVisibility(VISIBLE);

        gridView = (QDGridView) findViewById(R.id.qd_gridview);
    }

    private void bindData(final JSONObject locationCityJsonObject) {
        // A null object leaves every view as it was inflated or last bound, so refreshData(null)
        // changes nothing.
        if (locationCityJsonObject == null) return;
        final JSONObject cityInfo = locationCityJsonObject.getJSONObject("cityInfo");
        String title = locationCityJsonObject.getString("title");
        locationCityJsonObject.getString("city");
        String street = "";
        if (cityInfo != null) {
            street = cityInfo.getString("street");
        }
        final boolean isSelected = JSONs.safeGetBool(locationCityJsonObject, "isSelected");
        // A missing cellType counts as 1. Any value other than 0 hides the description block, and
        // only 1 turns on the grid cell's location icon through the adapter's show flag.
        int mCellType = 1;
        if (locationCityJsonObject.containsKey("cellType")) {
            mCellType = locationCityJsonObject.getInteger("cellType");
        }
        if (mCellType == 0) {
            //定位城市
            descLayout.setVisibility(VISIBLE);
            final int status;
            // A missing status defaults to 2, the located state, which shows the street from
            // cityInfo, or an empty string when cityInfo is absent.
            int mStatus = 2;
            if (locationCityJsonObject.containsKey("status")) {
                mStatus = locationCityJsonObject.getInteger("status");
            }
            status = mStatus;
            String statusContent = locationCityJsonObject.getString("statusContent");
            // 0 shows the hint in grey with the refresh link. 1 shows the hint in dark text with
            // no links. 2 shows the street with the current-location icon. 3 shows the hint with
            // the settings link and keeps whatever icon text an earlier bind set. Any other value
            // only hides the refresh link.
            switch (status) {
                case 0:
                    settingText.setVisibility(GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    locationSubText.setText(statusContent);
                    locationIcon.setText(R.string.qd_cur_location_fail);
                    locationIcon.setTextColor(getResources().getColor(R.color.color_999999));
                    locationSubText.setTextColor(getResources().getColor(R.color.color_999999));
                    break;
                case 1:
                    settingText.setVisibility(GONE);
                    refreshLayout.setVisibility(GONE);
                    locationSubText.setText(statusContent);
                    locationIcon.setText(R.string.qd_cur_location_fail);
                    locationIcon.setTextColor(getResources().getColor(R.color.color_333333));
                    locationSubText.setTextColor(getResources().getColor(R.color.color_333333));
                    break;
                case 2:
                    settingText.setVisibility(GONE);
                    refreshLayout.setVisibility(GONE);
                    locationSubText.setText(street);
                    locationIcon.setText(R.string.qd_cur_location);
                    locationIcon.setTextColor(getResources().getColor(R.color.color_333333));
                    locationSubText.setTextColor(getResources().getColor(R.color.color_333333));
                    break;
                case 3:
                    settingText.setVisibility(VISIBLE);
                    refreshLayout.setVisibility(GONE);
                    locationSubText.setText(statusContent);
                    locationIcon.setTextColor(getResources().getColor(R.color.color_333333));
                    locationSubText.setTextColor(getResources().getColor(R.color.color_333333));
                    break;
                default:
                    refreshLayout.setVisibility(GONE);
                    break;
            }

            // Runs after the switch so the highlight color overrides the status color on both the
            // icon and the hint text.
            if (isSelected) {
                checkedIcon.setVisibility(VISIBLE);
                locationIcon.setTextColor(getResources().getColor(R.color.color_00D4E3));
                locationSubText.setTextColor(getResources().getColor(R.color.color_00D4E3));
            } else {
                checkedIcon.setVisibility(GONE);
            }

            locationSubText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the located state forwards a tap on the hint text; in any other state
                    // the tap does nothing.
                    if (status == 2) {
                        if (swipeListener != null) {
                            swipeListener.onLocationClick(locationCityJsonObject);
                        }
                    }
                }
            });

            // setOnClickListener replaces the previous listener, so repeated binds leave exactly
            // one listener per view.
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeListener != null) {
                        swipeListener.onRefreshLocation();
                    }
                }
            });

            //重新设置
            settingText.setOnClickListener(new OnClickListener() {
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

        titleView.setText(StringUtils.isEmpty(title)?getResources().getString(R.string.qd_current_location):title);
        // Without cityInfo the grid is not touched, so after a refresh it keeps its previous
        // adapter.
        if (cityInfo == null) return;
        List<JSONObject> data = new ArrayList<>();
        data.add(locationCityJsonObject);
        // Each bind creates a new adapter that holds only this object. refreshListener must be
        // non-null here, because its current city is read to decide which cell to mark.
        LocationCityGridAdapter adapter = new LocationCityGridAdapter(getContext(), data, swipeListener,
                mCellType == 1, refreshListener.getCurrentCity(), isSelected);
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
    }

    /**
     * Views that the new status branch does not touch keep the state from the earlier bind, for
     * example with an unknown status.
     */
    public void refreshData(JSONObject locationCityJsonObject) {
        bindData(locationCityJsonObject);
    }
}
