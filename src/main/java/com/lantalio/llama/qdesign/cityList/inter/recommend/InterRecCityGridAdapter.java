/*
 * Binds a list of recommended-city JSON objects to a grid, with one InterRecdCityItemView per
 * entry. The header view passes the list in through setData and then gives the adapter to its
 * grid. getView copies the title, subTitle and cityDesc fields into the item view and sends taps
 * to the SwipeListener along with the tapped object.
 */
package com.lantalio.llama.qdesign.cityList.inter.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.cityList.QDCityView;

import java.util.List;

public class InterRecCityGridAdapter extends BaseAdapter {

    private Context context;
    private QDCityView.SwipeListener swipeListener;
    private List<JSONObject> items;

    InterRecCityGridAdapter(Context context, QDCityView.SwipeListener swipeListener) {
        this.context = context;
        this.swipeListener = swipeListener;
    }

    /**
     * Keeps the caller's list by reference and does not notify; the caller must call
     * notifyDataSetChanged. getCount reads this list, so setData must run before the grid asks for
     * a count.
     */
    public void setData(List<JSONObject> items) {
        this.items = items;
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
        // Recycled views are reused as they are, so when an entry is null the texts from the
        // view's previous binding stay on screen.
        if (convertView == null) {
            convertView = new InterRecdCityItemView(context);
        }
        final InterRecdCityItemView itemView = (InterRecdCityItemView) convertView;
        final JSONObject object = items.get(position);
        if (object != null) {
            itemView.setCityNameText(object.getString("title"));
            itemView.setDistanceText(object.getString("subTitle"));
            // The flag shows only when cityDesc is non-empty, so a recycled view whose earlier
            // entry had a flag hides it again here.
            if (!TextUtils.isEmpty(object.getString("cityDesc"))) {
                itemView.setIsShowFlag(true);
                itemView.setFlagText(object.getString("cityDesc"));
            } else {
                itemView.setIsShowFlag(false);
            }
        }


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up when the click happens, so it reflects whatever list is
                // held at that moment.
                if (swipeListener != null) {
                    JSONObject jsonObject = getItem(position);
                    swipeListener.onClickItem(jsonObject);
                }
            }
        });
        return convertView;
    }
}
