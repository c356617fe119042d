/*
 * Feeds a grid of hot-country cells laid out three per row, showing at most a given number of rows
 * and ending with a "更多" cell when entries are cut. setData keeps a full copy of the items in
 * allItems and a trimmed list in visibleItems. getView reads visibleItems, and showAllCities swaps
 * the full copy in when the "更多" cell is tapped. refreshData rebuilds both lists from new items.
 * setData must run before any count or view call, and setMoreUrl must run before setData for the
 * URL to reach the "更多" cell.
 */
package com.lantalio.llama.qdesign.cityList.inter.hotCountries;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.utils.StringUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class HotCountriesGridAdapter extends BaseAdapter {

    /**
     * Full copy of the items last given to setData; it never holds the "更多" entry, so
     * showAllCities drops that cell.
     */
    private List<JSONObject> allItems;
    /**
     * What the grid shows; it may be a subList view over the local copy made in setData, so edits
     * go through that view into its backing list.
     */
    private List<JSONObject> visibleItems;
    /**
     * Set only through setMoreUrl and read only by setData when isAddMoreUrl is true.
     */
    private String moreUrl;
    private Context context;

    public HotCountriesGridAdapter(Context context){
        this.context = context;
    }


    public void setData(List<JSONObject> items, int limitRows, boolean isAddMoreUrl){
        this.allItems = new ArrayList<>(items);

        // Copying keeps the trimmed list and the "更多" entry away from both the caller's list and
        // allItems.
        List<JSONObject> visibleItems = new ArrayList<>(items);
        //展示
        int dataLimitSize = 3 * limitRows;
        // With limitRows 2 the limit is 6 and limitItems keeps 5 items, so the "更多" cell added
        // below fills the sixth slot; a limit of 0 keeps everything and adds no "更多" cell.
        this.visibleItems = limitItems(visibleItems, dataLimitSize);
        // The "更多" entry holds a displayName and, when requested, a titleInfo with the more URL.
        // getView and the click handler recognise it by that text alone.
        if(dataLimitSize > 0 && allItems.size() > dataLimitSize) {
            // Only reached when items were actually cut: 6 items against a limit of 6 all show,
            // with no "更多" cell.
            JSONObject more = new JSONObject();
            more.put("displayName","更多");
            // refreshData passes false here, so a rebuilt "更多" cell carries only its label.
            if(isAddMoreUrl && !TextUtils.isEmpty(moreUrl)){
                JSONObject titleInfo = new JSONObject();
                titleInfo.put("moreUrl", moreUrl);
                more.put("titleInfo", titleInfo);
            }
            // Adding through a subList view inserts into its backing copy, so the grid ends up
            // with exactly the limit of cells.
            this.visibleItems.add(more);
        }
    }


    public void showAllCities(){
        visibleItems.clear();
        visibleItems.addAll(allItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh item view is built on every call, and convertView is not reused.
        HotCountriesItemView itemView = new HotCountriesItemView(this.context);
        JSONObject item = visibleItems.get(position);
        String labelName = "";
        boolean isMoreImg = false;
        //标签名称
        if(item != null){
            labelName = item.getString("displayName");
            if(!StringUtils.isEmpty(labelName)){
                itemView.showLabelName(labelName);
            }
        }
        // A null item or a missing displayName leaves this false, so the cell renders as an
        // ordinary one.
        isMoreImg = "更多".equals(labelName);
        JSONObject titleInfoJson = JSONs.safeGetJsonObj(item, "titleInfo");
        String bgImg = item != null ? item.getString("bgImage") : null;
        String flag = item != null ? item.getString("tag") : null;
        // The "更多" entry built by setData has no bgImage, so without titleInfo.moreUrl its
        // background stays null.
        if(isMoreImg && (titleInfoJson != null && titleInfoJson.containsKey("moreUrl"))){
            bgImg = titleInfoJson.getString("moreUrl");
        }
        //背景图
        if(isMoreImg){
            itemView.showBgImage(bgImg, true);
            itemView.setIsShowMore(true);
        }else {
            itemView.showBgImage(bgImg, false);
            itemView.setIsShowMore(false);
        }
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

    /**
     * Trims to one fewer than limitSize to leave room for the "更多" cell, so 8 items with a limit
     * of 6 give the first 5; lists at or under the limit come back as they are.
     */
    private List<JSONObject> limitItems(List<JSONObject> items, int limitSize){
        if(limitSize == 0){
            return items;
        }
        if(!ArrayUtils.isEmpty(items)){
            if(items.size() > limitSize){
                return items.subList(0, limitSize - 1);
            }else{
                return items;
            }
        }else{
            return new ArrayList<>();
        }
    }

    public void refreshData(List<JSONObject> items, int limitRows) {
        // The null checks cover a call made before any setData. allItems is the adapter's own
        // copy, so clearing it leaves the caller's list alone.
        if (this.visibleItems != null) {
            this.visibleItems.clear();
        }
        if (this.allItems != null) {
            this.allItems.clear();
        }
        setData(items, limitRows, false);
        notifyDataSetChanged();
    }
}
