/*
 * Feeds a grid of domestic city cells from a list of JSON city objects, each read by its
 * displayName, tag and countryLabel keys. setData must run before the grid asks for counts or
 * views. It keeps the full list plus a shorter visible list capped at four cells per row, which
 * ends in a "更多" cell when the cities overflow. Tapping that cell swaps the visible list for the
 * full list in place, while tapping any other cell hands its object to the swipe listener.
 */
package com.lantalio.llama.qdesign.cityList.domestic.innerCities;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.utils.StringUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

public class DomesticCityGridAdapter extends BaseAdapter {
    private Context context;
    private QDCityView.SwipeListener swipeListener;
    private List<JSONObject> displayedCities;
    private List<JSONObject> allCities;
    private String selectedCityName;
    /**
     * Zero means no cap. The constructor sets it to rows times four.
     */
    private int maxDisplayCount = 0;

    public DomesticCityGridAdapter(Context context, QDCityView.SwipeListener swipeListener, String selectedCityName, int rows) {
        this.context = context;
        this.swipeListener = swipeListener;
        this.selectedCityName = selectedCityName;
        maxDisplayCount = rows * 4;
    }

    public void setData(List<JSONObject> values) {
        allCities = new ArrayList<JSONObject>(values);
        // The visible list is built from its own copy, so the later clear and addAll on it leave
        // allCities intact.
        displayedCities = limitCities(new ArrayList<JSONObject>(values), maxDisplayCount);

        // Example: rows 2 gives a cap of 8. With 20 cities, limitCities keeps 7 and this adds the
        // eighth cell as "更多". With exactly 8 cities, all of them show and no extra cell is added.
        if (maxDisplayCount > 0 && allCities.size() > maxDisplayCount) {
            JSONObject json = new JSONObject();
            json.put("displayName", "更多");
            displayedCities.add(json);
        }
    }

    @Override
    public int getCount() {
        return displayedCities.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return displayedCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is built on every call, so its selection and flag state start from their
        // defaults.
        DomesticCityItemView itemView = new DomesticCityItemView(context);

        JSONObject item = displayedCities.get(position);
        String cityName = "";

        if (item != null) {
            cityName = item.getString("displayName");
        }

        if (!StringUtils.isEmpty(cityName)) {
            itemView.setCityNameText(cityName);
            if (cityName.equals(selectedCityName)) {
                itemView.setSelected(true);
            }

            // Marks the placeholder cell so the item view can style it apart from real cities.
            itemView.setIsShowMore("更多".equals(cityName));
        }

        bindFlag(item, itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止越界
                if (null != swipeListener && position < displayedCities.size()) {
                    JSONObject item = getItem(position);
                    String displayName = item.getString("displayName");
                    if ("更多".equals(displayName)) {
                        // 添加所有数据
                        displayedCities.clear();
                        // The grid grows in place to every city, and the "更多" cell disappears
                        // because allCities never contains it.
                        displayedCities.addAll(allCities);
                        notifyDataSetChanged();
                    } else {
                        swipeListener.onClickItem(item);
                    }
                } else {
                    // A null listener or a stale position is reported silently instead of crashing
                    // the click.
                    ACRA.getErrorReporter().handleSilentException(new Exception("position = " + position + ",cities.size() = " + displayedCities.size()));
                }
            }
        });
        return itemView;
    }

    private void bindFlag(JSONObject city, DomesticCityItemView itemView) {
        String flag = null;
        String countryLabel = null;
        if (city != null) {
            flag = city.getString("tag");
            countryLabel = city.getString("countryLabel");
        }
        // With no tag, the flag is left untouched. The "更多" placeholder has no tag.
        if (StringUtils.isEmpty(flag)) {
            return;
        }
        // The round flag shows only for tagged cities that have no countryLabel.
        if (TextUtils.isEmpty(countryLabel)) {
            itemView.setIsShowFlag(true);
            itemView.setFlagStyle(R.drawable.qd_shape_round_city_flag_net);
            itemView.setFlagText(flag);
        } else {
            itemView.setIsShowFlag(false);
        }
    }

    private List<JSONObject> limitCities(List<JSONObject> cities, int maxCount) {
        if (maxCount == 0) {
            return cities;
        }

        if (!ArrayUtils.isEmpty(cities)) {
            if (cities.size() > maxCount) {
                // Keeps maxCount - 1 entries, leaving room for the "更多" cell that setData appends.
                return cities.subList(0, maxCount - 1);
            }
            return cities;
        } else {
            return new ArrayList<JSONObject>();
        }
    }
}
