/*
 * Feeds a grid of hot overseas cities. setData picks the cells, and getView binds each one to an
 * InterHotTabItemView using the displayName and engName that QDOverseasCityDataManager returns for
 * the item's "city" key. Clicks go to the SwipeListener. In folded mode at most showLimit * 4
 * cells are shown, and the last one is a synthetic "更多" entry; clicking it replaces the shown
 * cells with the copy kept in fullList and refreshes the grid. The city whose engName matches
 * currentEngName is drawn selected, and bindFlag adds a badge from the item's "tag".
 */
package com.lantalio.llama.qdesign.cityList.inter.interTabHotCities;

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

public class InterHotTabGridAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> displayList; // 展示的数据
    /**
     * Filled only when setData runs with showAllFlag true; it is what the 更多 cell expands to.
     */
    private List<JSONObject> fullList; // 全量数据
    /**
     * Compared with each record's engName in getView to mark the current city as selected.
     */
    private String currentEngName; //当前城市
    private QDCityView.SwipeListener swipeListener; //滑动接口
    private QDOverseasCityDataManager cityDataManager;

    InterHotTabGridAdapter(Context context, QDCityView.SwipeListener swipeListener, QDOverseasCityDataManager manager, String currentEngName) {
        this.context = context;
        this.currentEngName = currentEngName;
        this.swipeListener = swipeListener;
        this.cityDataManager = manager;
    }

    /**
     * With showAllFlag false the data is shown as given. With true it is folded to showLimit rows
     * of four cells. Both paths copy the list, so later changes to data don't reach the grid.
     */
    public void setData(List<JSONObject> data, int showLimit, boolean showAllFlag) {
        // 不截取则直接赋值
        if (!showAllFlag) {
            displayList = new ArrayList<>(data);
            return;
        }

        fullList = new ArrayList<>(data);
        // A separate copy, because displayList may become a subList view of it. Adding 更多 below
        // then inserts into this copy and leaves fullList intact.
        List<JSONObject> cities = new ArrayList<>(data);
        // 超过 showLimit * 4 个热门城市时折叠超出部分，最后一个为 更多
        showLimit = showLimit * 4;
        // Example: showLimit 2 becomes 8. With 10 cities limitList keeps the first 7, and the 更多
        // cell added below brings the total to 8 cells.
        displayList = limitList(cities, showLimit);

        if (fullList.size() > showLimit) {
            JSONObject moreObj = new JSONObject();
            moreObj.put("city", "更多");
            displayList.add(moreObj);
        }
    }

    @Override
    public int getCount() {
        return displayList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new InterHotTabItemView(context);
        }
        InterHotTabItemView itemView = (InterHotTabItemView) convertView;
        final JSONObject item = getItem(position);
        if (item != null) {
            String key = item.getString("city");
            if (!StringUtils.isEmpty(key)) {
                itemView.setIsShowMore("更多".equals(key));
                // The shown name comes from the manager's record, not the item. A key the manager
                // doesn't know clears the name.
                JSONObject city = cityDataManager.getCityByKey(key);
                if (city != null && city.containsKey("displayName")) {
                    String cityName = city.getString("displayName");
                    String engName = JSONs.safeGetString(city, "engName");
                    itemView.setCityNameText(cityName);
                    itemView.setSelected(!StringUtils.isEmpty(engName) && engName.equals(currentEngName));
                } else {
                    itemView.setCityNameText("");
                    itemView.setSelected(false);
                }
            }
        }
        bindFlag(item, itemView);

        // A new listener is set on every bind, so a recycled view always acts on the item now at
        // this position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, every click is ignored, including one on the 更多 cell.
                if (swipeListener != null) {
                    String key = item.getString("city");
                    if (!StringUtils.isEmpty(key)) {
                        JSONObject city = cityDataManager.getCityByKey(key);
                        if ("更多".equals(key)) {
                            // Expands in place: displayList becomes every city from fullList,
                            // without a 更多 cell, and notifyDataSetChanged redraws the grid.
                            displayList.clear();
                            displayList.addAll(fullList);
                            notifyDataSetChanged();
                        } else {
                            // city is the manager's record for the key and is null when the
                            // manager doesn't know it.
                            swipeListener.onClickItem(city);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * A badge appears only when the item has a tag and no countryLabel. Without a tag the badge is
     * hidden.
     */
    private void bindFlag(JSONObject item, InterHotTabItemView viewHolder) {
        String countryName = null;
        String flag = null;
        if (item != null) {
            flag = item.getString("tag");
            countryName = item.getString("countryLabel");
        }
        if (StringUtils.isEmpty(flag)) {
            viewHolder.setIsShowFlag(false);
            return;
        }

        if (TextUtils.isEmpty(countryName)) {
            viewHolder.setIsShowFlag(true);
            viewHolder.setFlagStyle(R.drawable.qd_shape_round_city_flag_net);
            viewHolder.setFlagText(flag);
        } else {
            viewHolder.setIsShowFlag(false);
        }
    }

    /**
     * Returns data unchanged when showLimit is 0, and a new empty list when ArrayUtils reports
     * data as empty. A longer list is cut to showLimit - 1 items, which leaves one cell for 更多;
     * the result is then a subList view backed by data.
     */
    private List<JSONObject> limitList(List<JSONObject> data, int showLimit) {
        if (showLimit == 0) {
            return data;
        }
        if (!ArrayUtils.isEmpty(data)) {
            int size = data.size();
            if ((size > showLimit)) {
                data = data.subList(0, showLimit - 1);
            }
        } else {
            data = new ArrayList<>();
        }
        return data;
    }
}
