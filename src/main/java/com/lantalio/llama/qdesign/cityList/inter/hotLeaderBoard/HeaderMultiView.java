/*
 * Builds a titled leaderboard block: a vertical layout with a title and a two-column grid backed
 * by MultiCityGridAdapter. The constructor inflates the layout, finds its views and runs setData.
 * setData reads title, moreUrl and the items array from the JSON and hands the list to the
 * adapter. Every click on a non-null grid item goes to the swipe listener as a JSONObject.
 */
package com.lantalio.llama.qdesign.cityList.inter.hotLeaderBoard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;

import java.util.List;

public class HeaderMultiView extends LinearLayout {

    private TextView titleView;
    private QDGridView gridView;
    private MultiCityGridAdapter gridAdapter;
    private List<JSONObject> items;
    private JSONObject data;
    private QDCityListView.RefreshData refreshCallback;

    public HeaderMultiView(Context context, JSONObject data, final QDCityView.SwipeListener listener, QDCityListView.RefreshData refreshCallback) {
        super(context);
        this.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_grid_view, this);
        // Set before setData below, which reads the board limit through this callback.
        this.refreshCallback = refreshCallback;

        titleView = (TextView) findViewById(R.id.qd_tv_title);
        gridView = (QDGridView) findViewById(R.id.qd_gridview);
        // If setData returns early here, no adapter is created and the grid stays empty.
        setData(data);

        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    Object item = parent.getItemAtPosition(position);
                    if (item == null) {
                        return;
                    }
                    // The adapter holds only JSONObject entries, so this cast holds for every
                    // cell.
                    listener.onClickItem((JSONObject) item);
                }
            }
        });
    }


    /**
     * The adapter holds this same list by reference, so refilling it here and notifying changes
     * the grid. items must already be set by a successful setData.
     */
    public void notifyDataSetChanged(List<JSONObject> items) {
        this.items.clear();
        this.items.addAll(items);
        gridAdapter.notifyDataSetChanged();
    }

    public void setData(JSONObject data) {
        this.data = data;
        // Null data returns at once; data with a missing or empty items array returns at the next
        // check. Either way title and adapter stay unchanged.
        if (data == null) {
            return;
        }
        JSONArray itemArray = data.getJSONArray("items");

        if (itemArray == null || itemArray.size() <= 0) {
            return;
        }

        String title = data.getString("title");
        String moreUrl = data.getString("moreUrl");
        titleView.setText(title);
        items = itemArray.toJavaList(JSONObject.class);
        // Later calls give the existing adapter the new list and redraw; the first creates the
        // adapter and attaches it to the grid.
        if (gridAdapter != null) {
            gridAdapter.setData(items, refreshCallback.getInterConfig().interBoradLimit);
            gridAdapter.notifyDataSetChanged();
        } else {
            gridAdapter = new MultiCityGridAdapter(getContext());
            gridAdapter.setData(items, refreshCallback.getInterConfig().interBoradLimit);
            gridView.setAdapter(gridAdapter);
        }
        // setMoreUrl skips this while the adapter is null.
        setMoreUrl(moreUrl);
    }

    public void setTitle(String title){
        // Null or empty titles are ignored, keeping the current text.
        if(TextUtils.isEmpty(title)){
            return;
        }
        titleView.setText(title);
    }

    public void setMoreUrl(String moreUrl){
        if(!TextUtils.isEmpty(moreUrl) && gridAdapter != null){
            gridAdapter.setMoreUrl(moreUrl);
        }
    }
}
