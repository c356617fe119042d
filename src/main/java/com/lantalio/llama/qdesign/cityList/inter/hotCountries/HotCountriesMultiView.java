/*
 * Shows a titled grid of hot countries, three per row, built from a JSON block that holds a
 * "countries" array and a "titleInfo" object. The constructor inflates the layout, and then
 * setData parses the block and either creates the HotCountriesGridAdapter or refreshes it. The row
 * limit comes from the interHotCountries setting reached through refreshCallback. Taps on the "更多"
 * cell expand the grid in place, while taps on other cells go to the listener. refreshCallback
 * must be non-null and assigned before setData runs.
 */
package com.lantalio.llama.qdesign.cityList.inter.hotCountries;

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
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;

import java.util.List;

public class HotCountriesMultiView extends LinearLayout{

    private TextView titleView;
    private QDGridView gridView;
    private HotCountriesGridAdapter gridAdapter;
    /**
     * List parsed from "countries" by setData; it stays null until a non-empty array arrives.
     */
    private List<JSONObject> items;
    private JSONObject data;
    private QDCityListView.RefreshData refreshCallback;

    public HotCountriesMultiView(Context context, JSONObject data, final QDCityView.SwipeListener listener, QDCityListView.RefreshData refreshCallback){
        super(context);
        this.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_grid_view, this);
        // Assigned before the setData call below, which reads the row limit through it.
        this.refreshCallback = refreshCallback;

        titleView = (TextView) findViewById(R.id.qd_tv_title);
        gridView = (QDGridView) findViewById(R.id.qd_gridview);
        setData(data);

        // Three columns match the adapter's three cells per row.
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener every tap is ignored, including taps on the "更多" cell.
                if(listener != null){
                    Object item = parent.getItemAtPosition(position);
                    if (item == null) {
                        return;
                    }
                    if (item instanceof JSONObject) {
                        JSONObject jsonObj = (JSONObject) item;
                        String displayName = jsonObj.getString("displayName");
                        // The "更多" cell is recognised by its label, and showAllCities replaces it
                        // with every item.
                        if("更多".equals(displayName)){
                            gridAdapter.showAllCities();
                        } else {
                            listener.onClickItem(jsonObj);
                        }
                    }
                }
            }
        });
    }


    public void notifyDataSetChanged(List<JSONObject> items){
        // Refills the list parsed by setData in place and redraws. This needs an earlier setData
        // that found a non-empty array; otherwise items and gridAdapter are both null.
        this.items.clear();;
        this.items.addAll(items);
        gridAdapter.notifyDataSetChanged();
    }

    public void setData(JSONObject data){
        // Stored even when the checks below return early, and those early returns leave the title
        // and the grid unchanged.
        this.data = data;
        if (data == null || data.isEmpty()) {
            return;
        }
        JSONArray itemArray = JSONs.safeGetArray(data, "countries");

        if (itemArray == null || itemArray.size() <= 0) {
            return;
        }
        JSONObject titleInfo = data.getJSONObject("titleInfo");
        String title = JSONs.safeGetString(titleInfo, "title");
        String moreUrl = JSONs.safeGetString(titleInfo, "moreUrl");
        titleView.setText(title);
        items = itemArray.toJavaList(JSONObject.class);
        // Only the first build passes the more URL. Later calls go through refreshData, which
        // never attaches it.
        if(gridAdapter != null){
            gridAdapter.refreshData(items, refreshCallback.getInterConfig().interHotCountries);
        }else {
            gridAdapter = new HotCountriesGridAdapter(getContext());
            gridAdapter.setMoreUrl(moreUrl);
            gridAdapter.setData(items, refreshCallback.getInterConfig().interHotCountries, true);
            gridView.setAdapter(gridAdapter);
        }
    }

    public void setTitle(String title){
        // An empty title keeps the current text.
        if(TextUtils.isEmpty(title)){
            return;
        }
        titleView.setText(title);
    }

    public void setMoreUrl(String moreUrl){
        // Forwarded only once an adapter exists. The adapter reads the URL only inside a setData
        // call with isAddMoreUrl true, and this view makes that call only on the first build.
        if(!TextUtils.isEmpty(moreUrl) && gridAdapter != null){
            gridAdapter.setMoreUrl(moreUrl);
        }
    }
}
