/*
 * Feeds a grid of leaderboard city cells from a list of JSON objects, one cell per entry and with
 * no "更多" cell. setData keeps the caller's list itself rather than a copy, so changes to that list
 * appear after notifyDataSetChanged. getView builds each cell from the entry's title, imageUrl and
 * tag. setData must run before the grid asks for counts or views.
 */
package com.lantalio.llama.qdesign.cityList.inter.hotLeaderBoard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.List;

public class MultiCityGridAdapter extends BaseAdapter {

    private List<JSONObject> items;
    private String moreUrl;
    private Context context;

    public MultiCityGridAdapter(Context context){
        this.context = context;
    }


    public void setData(List<JSONObject> items, int limitRows){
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new view on each call, without reusing convertView.
        MultiCityItemView itemView = new MultiCityItemView(this.context);
        JSONObject item = items.get(position);
        String labelName = "";
        //标签名称
        if(item != null){
            // The label comes from "title", not from the displayName key used by the hot-country
            // adapter.
            labelName = item.getString("title");
            if(!StringUtils.isEmpty(labelName)){
                itemView.showLabelName(labelName);
            }
        }
        // The background uses imageUrl and always passes false, the value the hot-country adapter
        // uses for ordinary cells.
        String bgImg = item != null ? item.getString("imageUrl") : null;
        String flag = item != null ? item.getString("tag") : null;
        //背景图
        itemView.showBgImage(bgImg, false);
        //标签
        itemView.setFlagText(flag);
        return itemView;
    }

    public void setMoreUrl(String moreUrl){
        // Empty input is ignored, which keeps any earlier URL.
        if(!TextUtils.isEmpty(moreUrl)) {
            this.moreUrl = moreUrl;
        }
    }
}
