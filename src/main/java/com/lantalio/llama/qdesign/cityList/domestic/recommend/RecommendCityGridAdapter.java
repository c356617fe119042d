/*
 * Adapts a list of city JSON objects to a grid of RecommendCityItemView cells, each showing the
 * title, subTitle and an optional cityDesc flag, and reports taps to the swipe listener.
 * RecommendCityHeaderView builds it with a limit from its config; getCount caps how many cells the
 * grid requests, while getView and getItem read the shared list by position.
 */
package com.lantalio.llama.qdesign.cityList.domestic.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.cityList.QDCityView;

import java.util.List;

/**
 * 推荐目的地表格适配器
 */
public class RecommendCityGridAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> items;
    private QDCityView.SwipeListener swipeListener;
    private int itemSize;
    
    RecommendCityGridAdapter(
            Context context,
            List<JSONObject> items,
            QDCityView.SwipeListener swipeListener,
            int itemSize) {
        this.context = context;
        this.items = items;
        this.swipeListener = swipeListener;
        this.itemSize = itemSize;
    }

    /**
     * With itemSize 2 and 11 items this returns 8; with itemSize 0 or negative it returns all 11.
     */
    @Override
    public int getCount() {
        // itemSize counts rows of four, like the other domestic limits; 0 means no cap.
        return itemSize > 0 ? Math.min(items.size(), itemSize * 4) : items.size();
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
        // Recycled cells keep their previous text until the setters below overwrite it; a null
        // entry leaves them as they were.
        if (convertView == null) {
            convertView = new RecommendCityItemView(context);
        }
        RecommendCityItemView itemView = (RecommendCityItemView) convertView;
        JSONObject cityMap = items.get(position);
        if (cityMap != null) {
            itemView.setCityNameText(cityMap.getString("title"));
            itemView.setDistanceText(cityMap.getString("subTitle"));
            // The flag appears only for a non-empty cityDesc, and is otherwise hidden, so a
            // recycled cell drops an earlier flag.
            if (!TextUtils.isEmpty(cityMap.getString("cityDesc"))) {
                itemView.setIsShowFlag(true);
                itemView.setFlagText(cityMap.getString("cityDesc"));
            } else {
                itemView.setIsShowFlag(false);
            }
        }
        // A fresh listener on each bind ties the click to this position; it reads the item at
        // click time and does nothing without a listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swipeListener != null) {
                    JSONObject item = getItem(position);
                    swipeListener.onClickItem(item);
                }
            }

        });
        return itemView;
    }
}
