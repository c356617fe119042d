/*
 * Feeds the header's grid with city cells built from JSON objects, each expected to hold a
 * cityInfo object. getView reuses or creates a LocationCityItemView, clears its highlight, then
 * fills the city name, highlight, flag and location icon from the item. It also attaches a click
 * handler that reports the item to the swipe listener. setData swaps the list, and the caller must
 * call notifyDataSetChanged for the grid to redraw.
 */
package com.lantalio.llama.qdesign.cityList.domestic.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.List;

public class LocationCityGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, since getCount and getItem read it directly.
     */
    private List<JSONObject> items;
    private boolean showLocation;
    /**
     * When true no cell is highlighted, whatever its cityUrl.
     */
    private boolean ignoreSelection;
    /**
     * A cell is highlighted when its cityInfo.cityUrl equals this value.
     */
    private String selectedCityUrl;
    private QDCityView.SwipeListener swipeListener;

    LocationCityGridAdapter(Context context, List<JSONObject> items, QDCityView.SwipeListener swilplistener, boolean showLocation, String city, boolean isIgnoreSelection) {
        this.context = context;
        this.items = items;
        this.swipeListener = swilplistener;
        this.showLocation = showLocation;
        this.selectedCityUrl = city;
        this.ignoreSelection = isIgnoreSelection;
    }

    public void setData(List<JSONObject> data) {
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across setData.
        return position;
    }

    /**
     * Recycled cells have their selection cleared before binding.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new LocationCityItemView(context);
        }
        LocationCityItemView cityItem = (LocationCityItemView) convertView;
        // Reset first so a recycled cell never keeps a highlight from the item it showed before.
        cityItem.setSelected(false);
        JSONObject item = items.get(position);
        // A null item leaves the recycled cell's text, flag and listener untouched.
        if (item != null) {
            JSONObject cityInfo = item.getJSONObject("cityInfo");
            if (cityInfo != null) {
                String cityUrl = JSONs.safeGetString(cityInfo, "cityUrl");
                if (!StringUtils.isEmpty(cityInfo.getString("city"))) {
                    cityItem.setCityNameText(cityInfo.getString("city"));
                    // Example: cityUrl "x" with selectedCityUrl "x" and ignoreSelection false
                    // highlights the cell, while an empty url or a null selection leaves it plain.
                    if (!StringUtils.isEmpty(cityUrl) && !ignoreSelection && selectedCityUrl != null && cityUrl.equals(selectedCityUrl)) {
                        cityItem.setSelected(true);
                    }
                }
            }

            bindFlag(cityInfo, cityItem);
            cityItem.setIsShowLocation(showLocation);
            cityItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeListener != null) {
                        // The item is looked up at click time, so after setData the tap reports
                        // whatever now sits at this position.
                        JSONObject data = getItem(position);
                        swipeListener.onClickItem(data);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Without a tag the flag is hidden. A tag with no country label shows the round badge
     * with the tag text, and a country label hides the badge.
     */
    private void bindFlag(JSONObject cityInfo, LocationCityItemView itemView) {
        String tag = null, country = null;
        if (cityInfo != null) {
            tag = cityInfo.getString("tag");
            country = cityInfo.getString("countryLabel");
        }
        if (StringUtils.isEmpty(tag)) {
            itemView.setIsShowFlag(false);
            return;
        }
        if (TextUtils.isEmpty(country)) {
            itemView.setIsShowFlag(true);
            itemView.setFlagStyle(R.drawable.qd_shape_round_city_flag_net);
            itemView.setFlagText(tag);
        } else {
            itemView.setIsShowFlag(false);
        }
    }
}
