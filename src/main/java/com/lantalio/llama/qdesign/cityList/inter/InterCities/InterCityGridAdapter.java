/*
 * Backs the grid of city cells for one section. It keeps a list of city keys and turns each key
 * into a JSON record through the overseas city data manager. It builds one InterCityItemView per
 * cell. In flat mode it shows at most eleven cities plus a "更多" cell, and clicking that cell swaps
 * in every city. Other clicks pass the record to the swipe listener. The current city's English
 * name marks a cell as selected, and hideFlag decides whether a record's tag is drawn as a corner
 * flag.
 */
package com.lantalio.llama.qdesign.cityList.inter.InterCities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.manager.QDOverseasCityDataManager;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.utils.StringUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

public class InterCityGridAdapter extends BaseAdapter {
    private List<String> items;
    private List<String> allCities;
    private Context context;
    private QDCityView.SwipeListener swipeListener;
    private boolean hideFlag;
    private String currentCity;
    private QDOverseasCityDataManager cityDataManager;

    public InterCityGridAdapter(Context context, QDCityView.SwipeListener swipeListener, QDOverseasCityDataManager cityDataManager, String currentCity, boolean hideFlag) {
        this.context = context;
        this.swipeListener = swipeListener;
        this.currentCity = currentCity;
        this.hideFlag = hideFlag;
        this.cityDataManager = cityDataManager;
    }

    /**
     * In non-flat mode the list is copied as given and allCities stays unset. In flat mode, 20
     * keys become keys 0–10 (eleven) from truncate(items, 12), and because 20 > 12 a "更多" entry is
     * appended, giving 12 cells. Exactly 12 keys show all twelve with no "更多". No
     * notifyDataSetChanged is sent here.
     */
    public void setData(List<String> items, boolean flatMode) {
        if (!flatMode) {
            this.items = new ArrayList<>(items);
        } else {
            this.items = new ArrayList<>();
            allCities = new ArrayList<>();
            if (items != null && items.size() > 0) {
                allCities.addAll(items);
                this.items.addAll(truncate(items, 12));
            }

            if (allCities.size() > 12) {
                this.items.add("更多");
            }
        }
    }

    /**
     * Appends rather than replaces, so callers must clear items first, as the click handler does,
     * or every city would appear twice.
     */
    private void expandAll() {
        this.items.addAll(allCities);
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return this.items.size();
    }

    /**
     * The "更多" key has no record in the data manager, so a JSON holding only displayName is built
     * for it. Any other key may come back null.
     */
    @Override public JSONObject getItem(int position) {
        String cityKey = items.get(position);
        if ("更多".equals(cityKey)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("displayName", "更多");
            return jsonObject;
        } else {
            return cityDataManager.getCityByKey(cityKey);
        }
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        // A new item view is built on every call and convertView is never reused, so no state from
        // an earlier cell carries over.
        final InterCityItemView itemView = new InterCityItemView(context);
        JSONObject item = getItem(position);
        if (item != null) {
            String displayName = item.getString("displayName");
            String engName = JSONs.safeGetString(item, "engName");
            if (!StringUtils.isEmpty(displayName)) {
                itemView.setCityNameText(displayName);
                itemView.setIsShowMore("更多".equals(displayName));
                // A cell is marked selected only when its record's engName equals the currentCity
                // given to the constructor.
                if (!StringUtils.isEmpty(engName) && engName.equals(currentCity)) {
                    itemView.setSelected(true);
                }
            }
        }
        bindFlag(item, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Position is checked against the current size because items can change after this
                // view was bound. An out-of-range click is reported silently through ACRA and
                // otherwise ignored.
                if (swipeListener != null && position < items.size()) {
                    JSONObject item = getItem(position);
                    if (item == null) {
                        return;
                    }
                    if ("更多".equals(item.getString("displayName"))) {
                        // Clearing before expandAll leaves exactly the full city list, without the
                        // "更多" cell.
                        items.clear();
                        expandAll();
                    } else {
                        swipeListener.onClickItem(item);
                    }
                } else {
                    ACRA.getErrorReporter().handleSilentException(new Exception("position = " + position + ",cities.size() = " + items.size()));
                }
            }
        });
        return itemView;
    }

    /**
     * Returns early when the record or its "tag" is empty, leaving the flag as the new view has
     * it. Otherwise hideFlag picks between showing the tag on the round network-style background
     * and hiding it.
     */
    private void bindFlag(final JSONObject item, final InterCityItemView itemView) {
        String flag = item != null ? item.getString("tag") : null;
        if (StringUtils.isEmpty(flag)) {
            return;
        }
        if (!hideFlag) {
            itemView.setIsShowFlag(true);
            itemView.setFlagStyle(R.drawable.qd_shape_round_city_flag_net);
            itemView.setFlagText(flag);
        } else {
            itemView.setIsShowFlag(false);
        }
    }

    /**
     * A number of 0 means no limit. Longer lists are cut to number - 1 entries, leaving room for
     * the "更多" cell. subList returns a view backed by data, which setData copies out with addAll.
     */
    private List<String> truncate(List<String> data, int number) {
        if (number == 0) {
            return data;
        }

        if (!ArrayUtils.isEmpty(data)) {
            if (data.size() > number) {
                return data.subList(0, number - 1);
            } else {
                return data;
            }
        } else {
            return new ArrayList<String>();
        }
    }
}
