/*
 * Builds a vertical header with a title and a three-column grid of history cities. The data is a
 * JSON object with a "title" and a "cities" array of city keys. The constructor binds as a first
 * entry, and refreshData rebinds as a non-first entry, reusing the adapter. The row limit comes
 * from refreshData.getInterConfig().interHisLimit. The current city is read only once, when the
 * adapter is created.
 */
package com.lantalio.llama.qdesign.cityList.inter.historyCities;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.manager.QDOverseasCityDataManager;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.List;

public class InterHtyCityHeaderView extends LinearLayout {

    private LinearLayout titleContainer;
    private QDGridView gridView;
    private InterHtyCityGridAdapter gridAdapter;
    private TextView titleView;
    private QDCityView.SwipeListener swipeListener;
    private QDOverseasCityDataManager dataManager;
    private QDCityListView.RefreshData refreshData;//全局配置类

    public InterHtyCityHeaderView(Context context, JSONObject data, QDCityView.SwipeListener listener, QDOverseasCityDataManager dataManager
            , QDCityListView.RefreshData refreshData) {
        super(context);
        // These fields are assigned before bindData, which reads refreshData and passes
        // swipeListener and dataManager to the adapter.
        this.refreshData=refreshData;
        this.swipeListener = listener;
        this.dataManager = dataManager;
        initViews();
        bindData(data,true);
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_hot_grid_view, this);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);
        // Keeps this view's own left and right padding and sets the top and bottom padding from
        // dimension resources.
        titleContainer.setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_20),
                getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_7));
        titleView = (TextView) findViewById(R.id.qd_tv_title);
        titleView.setVisibility(VISIBLE);
        gridView = (QDGridView) findViewById(R.id.qd_gridview);
        // The three columns match the hisCityLimit * 3 cap in the adapter's setData.
        gridView.setNumColumns(3);
    }

    private void bindData(JSONObject json,boolean isFirstEntry) {
        if (json == null) {
            return;
        }
        JSONArray cities = json.getJSONArray("cities");
        // A null or empty "cities" array leaves both the title and the grid untouched, so a
        // refresh without cities keeps the previous grid.
        if (cities != null && cities.size() > 0) {
            String title = json.getString("title");
            if (!StringUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            List<String> cityList = cities.toJavaList(String.class);
            if (cityList != null) {
                if (gridAdapter != null) {
                    gridAdapter.setData(cityList,refreshData.getInterConfig().interHisLimit,isFirstEntry);
                    gridAdapter.notifyDataSetChanged();
                } else {
                    // The adapter is created on the first data that has cities. If that first data
                    // arrives through refreshData, setData takes the non-first path: no cap is
                    // applied, no "更多" cell is added, and allCities stays unset.
                    gridAdapter = new InterHtyCityGridAdapter(getContext(), swipeListener, dataManager,refreshData.getCurrentCity());
                    gridAdapter.setData(cityList,refreshData.getInterConfig().interHisLimit,isFirstEntry);
                    gridView.setAdapter(gridAdapter);
                }
            }
        }

    }

    public void refreshData(JSONObject data) {
        // Passing false means no trimming, and the full list saved on first entry stays as it was.
        bindData(data,false);
    }

}
