/*
 * Shows a grid of hot overseas cities from a list of city keys. setData keeps only the keys the
 * data manager can resolve and trims the list to a limit. In limit mode it also appends a "更多"
 * entry. getItem turns each key back into its city JSON, or builds a small object for "更多".
 * getView binds an item view, marks the city whose engName equals selectedKey, and sends clicks
 * either to the swipe listener or, for "更多", expands items to the full filtered list. items is
 * only set by setData, so setData must run before the grid queries the adapter.
 */
package com.lantalio.llama.qdesign.cityList.inter.hotCities;

import android.content.Context;
import android.text.TextUtils;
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

public class InterHotCityGridAdapter extends BaseAdapter {

    private Context context;
    private QDOverseasCityDataManager dataManager;
    private String selectedKey;
    private QDCityView.SwipeListener swipeListener;
    /**
     * Full filtered key list. It is assigned only in limit mode, and the "更多" click refills items
     * from it.
     */
    private List<String> allItems;
    /**
     * Keys currently shown, possibly ending with the "更多" entry.
     */
    private List<String> items;

    InterHotCityGridAdapter(Context context, QDCityView.SwipeListener swipeListener, QDOverseasCityDataManager dataManager, String selectedKey) {
        this.context = context;
        this.selectedKey = selectedKey;
        this.swipeListener = swipeListener;
        this.dataManager = dataManager;
    }

    /**
     * Both branches work on a copy of data, so the caller's list is not modified. limit is scaled
     * by 3 before it is passed to limitList.
     */
    public void setData(List<String> data, int limit, boolean isLimit) {
        if (!isLimit) {
            items = limitList(filter(new ArrayList<String>(data)), limit * 3);
        } else {
            this.allItems = filter(new ArrayList<String>(data));
            items = limitList(new ArrayList<String>(allItems), limit * 3);
            // Compares against the filtered count, and items itself is trimmed from the
            // filtered list.
            if (allItems.size() > limit * 3) {
                items.add("更多");
            }
        }

    }

    /**
     * Keeps, in their original order, the keys for which getCityByKey returns non-null. A null or
     * empty input is returned unchanged, so null stays null.
     */
    public List<String> filter(List<String> hotCitys) {
        if (hotCitys != null && hotCitys.size() > 0) {
            List<String> mResultList = new ArrayList<>();
            for (int i = 0; i < hotCitys.size(); i++) {
                String key = hotCitys.get(i);
                if (dataManager.getCityByKey(key) != null) {
                    mResultList.add(key);
                }
            }
            return mResultList;
        } else {
            return hotCitys;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int i) {
        String key = items.get(i);
        // "更多" has no city record, so a new JSON object carrying only displayName is built for it.
        // getView and the click handler recognise it by that name.
        if ("更多".equals(key)) {
            JSONObject object = new JSONObject();
            object.put("displayName", "更多");
            return object;
        }
        // Can be null when the manager does not resolve the key; getView and the click handler
        // both check for that.
        return dataManager.getCityByKey(key);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new InterHotCityItemView(context);
        }
        InterHotCityItemView itemView = (InterHotCityItemView) view;
        // Views are recycled, so the selected state is cleared before it is reapplied for the new
        // city.
        itemView.setSelected(false);
        JSONObject city = getItem(position);
        if (city != null) {
            String name = city.getString("displayName");
            String key = JSONs.safeGetString(city, "engName");
            if (!StringUtils.isEmpty(name)) {
                itemView.setCityNameText(name);
                itemView.setIsShowMore("更多".equals(name));
                // Selection is matched on engName against selectedKey, so an empty engName never
                // marks an item as selected.
                if (!StringUtils.isEmpty(key) && key.equals(selectedKey)) {

                    itemView.setSelected(true);
                }
            }
        }
        // Runs even when city is null; in that case the flag is hidden.
        updateFlag(city, itemView);

        // A new listener is set on every bind so that it captures the current position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swipeListener != null) {
                    // Looks the item up again at click time instead of reusing the city bound
                    // above.
                    JSONObject city = getItem(position);
                    if (city == null) {
                        return;
                    }
                    if ("更多".equals(city.getString("displayName"))) {
                        // Expands in place: items becomes the full filtered list, which has no
                        // "更多" entry, so the button disappears after one click.
                        items.clear();
                        items.addAll(allItems);
                        notifyDataSetChanged();
                    } else {
                        swipeListener.onClickItem(city);
                    }
                }
            }
        });
        return view;
    }

    /**
     * A flag shows only for a non-empty tag with an empty countryLabel. An empty tag hides the
     * flag view.
     */
    private void updateFlag(JSONObject city, InterHotCityItemView itemView) {
        String flag = null;
        String updateFlag = null;
        if (city != null) {
            flag = city.getString("tag");
            updateFlag = city.getString("countryLabel");
        }
        if (StringUtils.isEmpty(flag)) {
            itemView.setIsShowFlag(false);
            return;
        }
        if (TextUtils.isEmpty(updateFlag)) {
            itemView.setIsShowFlag(true);
            itemView.setFlagStyle(R.drawable.qd_shape_round_city_flag_net);
            itemView.setFlagText(flag);
        } else {
            itemView.setIsShowFlag(false);
        }
    }


    private List<String> limitList(List<String> lists, int limit) {
        if (limit == 0) {
            return lists;
        }
        if (!ArrayUtils.isEmpty(lists)) {
            if (lists.size() > limit) {
                lists = lists.subList(0, limit - 1);
            }
        } else {
            lists = new ArrayList<>();
        }
        return lists;
    }
}
