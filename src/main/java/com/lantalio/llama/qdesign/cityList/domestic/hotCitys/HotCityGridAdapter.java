/*
 * Feeds a grid of hot-city cells from a list of city JSON objects, capping the first display and
 * adding a "更多" cell that expands to the full list. The constructor copies the input, trims it
 * with limitList and appends the extra cell. getView binds each HotCityItemView, highlights the
 * cell whose engName matches the selected city, and sets its flag through bindFlag. Clicks go to
 * the shared listener, except "更多", which swaps the full list into the shown one and refreshes the
 * grid.
 */
package com.lantalio.llama.qdesign.cityList.domestic.hotCitys;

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
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 国内热门grid
 */
public class HotCityGridAdapter extends BaseAdapter {

    private String selectedCity = "";
    /**
     * The rows actually bound; after trimming this is a subList view over the constructor's copy,
     * so it is changed only through its own methods.
     */
    private List<JSONObject> displayedCities;
    private Context context;
    private QDCityView.SwipeListener swipeListener;
    /**
     * Private copy of the full input, used when "更多" expands the grid.
     */
    private List<JSONObject> allCities;

    HotCityGridAdapter(Context context, List<JSONObject> allCities, QDCityView.SwipeListener swipeListener, String selectedCity, int limit) {
        this.context = context;
        this.selectedCity = selectedCity;
        this.allCities = new ArrayList<>(allCities);
        final List<JSONObject> tempCityList = new ArrayList<>(allCities);
        // limit * 4 is the cell cap. Example: limit 2 and 10 cities give a cap of 8; limitList
        // keeps 7, and the check below adds "更多" as the 8th cell. With exactly 8 cities all are
        // kept and no extra cell is added.
        displayedCities = limitList(tempCityList, limit * 4);
        // A limit of 0 means no cap, so no "更多" cell is added.
        if (limit != 0 && this.allCities.size() > limit * 4) {
            JSONObject object = new JSONObject();
            object.put("displayName", "更多");
            // Added through the subList view, so it lands in the backing copy right after the kept
            // cities.
            displayedCities.add(object);
        }
        this.swipeListener = swipeListener;
    }

    @Override
    public int getCount() {
        return displayedCities.size();
    }

    @Override
    public JSONObject getItem(final int position) {
        return displayedCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when one is given; otherwise builds one in code.
        if (convertView == null) {
            convertView = new HotCityItemView(context);
        }
        HotCityItemView cityItemView = (HotCityItemView) convertView;

        final JSONObject model = displayedCities.get(position);

        String displayName = "";
        if (model != null) {
            displayName = model.getString("displayName");
        }

        String engName = JSONs.safeGetString(model, "engName");
        // Highlighted only when the item has a non-empty engName equal to the current city; the
        // "更多" cell has no engName, so it is never highlighted.
        cityItemView.setSelected(!StringUtils.isEmpty(engName)&&engName.equals(selectedCity));

        cityItemView.setCityNameText(displayName);
        // Set on every bind because cells are recycled; a reused "更多" cell would otherwise keep
        // its icon.
        if ("更多".equals(displayName)) {
            cityItemView.setIsShowMore(true);
        } else {
            cityItemView.setIsShowMore(false);
        }
        bindFlag(model, cityItemView);
        cityItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click does nothing, including the "更多" expansion.
                if (swipeListener != null) {
                    JSONObject model = getItem(position);
                    if ("更多".equals(model.getString("displayName"))) {
                        // Clearing and refilling the same list object keeps getCount and getItem
                        // in step. The full list has no "更多" cell, so the expansion lasts until a
                        // new adapter is set.
                        displayedCities.clear();
                        displayedCities.addAll(allCities);
                        notifyDataSetChanged();
                    } else {
                        swipeListener.onClickItem(model);
                    }
                }
            }
        });
        return convertView;
    }

    private void bindFlag(JSONObject data, HotCityItemView cityItemView) {
        String cityTag = null;
        String countryLabel = null;
        if (data != null) {
            cityTag = data.getString("tag");
            countryLabel = data.getString("countryLabel");
        }
        // With no tag, the flag is hidden.
        if (StringUtils.isEmpty(cityTag)) {
            cityItemView.setIsShowFlag(false);
            return;
        }
        // A tag is shown as a round flag only when countryLabel is empty; items with a
        // countryLabel get no flag.
        if (TextUtils.isEmpty(countryLabel)) {
            cityItemView.setIsShowFlag(true);
            cityItemView.setFlagStyle(R.drawable.qd_shape_round_city_flag_net);
            cityItemView.setFlagText(cityTag);
        } else {
            cityItemView.setIsShowFlag(false);
        }
    }

    /**
     * 限制列表的大小
     */
    private List<JSONObject> limitList(List<JSONObject> allCities, int limit) {
        // Zero returns the given list as is, uncapped.
        if (limit == 0) {
            return allCities;
        }

        if (!ArrayUtils.isEmpty(allCities)) {
            if (allCities.size() > limit) {
                // Keeps limit - 1 items, one short of the cap, which leaves the last slot for the
                // "更多" cell the constructor adds; the result is a view backed by the passed list.
                return allCities.subList(0, limit - 1);
            } else {
                return allCities;
            }
        }
        // Empty input yields a fresh empty list.
        return new ArrayList<>();
    }
}
