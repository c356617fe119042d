/*
 * Turns a list of JSON city entries into LocationCityItemView cells for a grid. getView recycles
 * cells, clears their selection, fills in the name from each entry's cityInfo and highlights the
 * cell whose URL matches selectedCityUrl. bindFlag then decides whether the tag label shows. A tap
 * hands the entry back through the swipe listener's onClickItem.
 */
package com.lantalio.llama.qdesign.cityList.inter.location;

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
    private List<JSONObject> items;
    private QDCityView.SwipeListener swipeListener;
    /**
     * A cell whose cityUrl equals this value is highlighted.
     */
    private String selectedCityUrl;
    /**
     * When true, no cell is highlighted, even if its URL matches.
     */
    private boolean isSelected;
    private boolean showLocation = false;
    LocationCityGridAdapter(Context context, List<JSONObject> items, QDCityView.SwipeListener swipeListener,

                                   boolean show, String cityUrl, boolean isSelected) {
        this.context = context;
        this.items = items;
        this.swipeListener = swipeListener;
        this.showLocation = show;
        this.selectedCityUrl = cityUrl;
        this.isSelected = isSelected;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocationCityItemView locationCityItemView;
        if (convertView == null) {
            locationCityItemView = new LocationCityItemView(context);
        } else {
            // The cast assumes every recycled view was created by this adapter; any other view
            // type would throw.
            locationCityItemView = (LocationCityItemView) convertView;
        }

        final JSONObject item = items.get(position);
        // A null entry returns the cell unchanged, so a recycled cell keeps what the previous
        // entry bound to it.
        if (item != null) {
            // Cells are reused, so clearing the selection first stops a highlight from an earlier
            // position carrying over.
            locationCityItemView.setSelected(false);
            JSONObject cityInfo = item.getJSONObject("cityInfo");
            if(cityInfo != null) {
                String name = cityInfo.getString("city");
                String cityUrl = JSONs.safeGetString(cityInfo, "cityUrl");
                if (!StringUtils.isEmpty(name)) {
                    locationCityItemView.setCityNameText(cityInfo.getString("city"));
                    // Highlighting needs a non-empty name and URL, isSelected false and an exact
                    // match. With selectedCityUrl "a" and cityUrl "a" the cell is highlighted; the
                    // same pair with isSelected true leaves it plain.
                    if (!StringUtils.isEmpty(cityUrl) && !isSelected) {
                        if(selectedCityUrl != null && cityUrl.equals(selectedCityUrl)) {
                            locationCityItemView.setSelected(true);
                        }
                    }
                }
            }
            // Runs after the name is set, so setIsShowFlag can use the text width measured there
            // to adjust the name's padding.
            bindFlag(cityInfo, locationCityItemView);
            locationCityItemView.setIsShowLocation(showLocation);
            locationCityItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeListener != null) {
                        JSONObject selectedItem = getItem(position);
                        swipeListener.onClickItem(selectedItem);
                    }
                }
            });
        }
        return locationCityItemView;
    }

    //tag有值时，根据countryLabel是否为空决定是否显示tag标签
    private void bindFlag(JSONObject cityInfo, LocationCityItemView locationCityItemView) {
        String cClass = null;
        String countryLabel = null;
        if(cityInfo != null) {
            cClass = cityInfo.getString("tag");
            countryLabel = cityInfo.getString("countryLabel");
        }
        // An empty tag hides the flag and returns.
        if(StringUtils.isEmpty(cClass)) {
            locationCityItemView.setIsShowFlag(false);
            return;
        }else {
            // A tag with no countryLabel shows the tag text on the net flag shape.
            if(TextUtils.isEmpty(countryLabel)) {
                locationCityItemView.setIsShowFlag(true);
                locationCityItemView.setFlagStyle(R.drawable.qd_shape_round_city_flag_net);
                locationCityItemView.setFlagText(cClass);
            }else {
                locationCityItemView.setIsShowFlag(false);
            }
        }
    }
}
