/*
 * Shows one history section: a vertical layout with a title row and a QDGridView. Its data is a
 * JSONObject whose "title" and "cities" are bound into a HistoryCityGridAdapter, using
 * RefreshData's current city and domesticHisLimit as the row limit. refreshData rebinds through
 * the same path.
 */
package com.lantalio.llama.qdesign.cityList.domestic.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.List;

/**
 * 历史城市
 */

public class HistoryCityHeaderView extends LinearLayout {
    private QDCityView.SwipeListener listener;
    private TextView titleView;
    private LinearLayout titleContainer;
    private QDGridView gridView;
    private QDCityListView.RefreshData refreshData;
    public HistoryCityHeaderView(Context context, JSONObject result, QDCityView.SwipeListener sl, QDCityListView.RefreshData refreshData) {
        super(context);
        this.listener=sl;
        this.refreshData=refreshData;
        // initViews must run first, because bindData writes into titleView and gridView.
        initViews();
        bindData(result);
    }


    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_grid_view,this);
        titleContainer= (LinearLayout) findViewById(R.id.title_container);
        // Keeps this view's side padding and sets the title row's top and bottom padding from the
        // dimension resources.
        titleContainer.setPadding(
                getPaddingLeft(),
                getResources().getDimensionPixelSize(R.dimen.qd_common_text_20),
                getPaddingRight(),
                getResources().getDimensionPixelSize(R.dimen.qd_common_text_12));
        titleView= (TextView) findViewById(R.id.qd_tv_title);
        titleView.setVisibility(VISIBLE);
        gridView= (QDGridView) findViewById(R.id.qd_gridview);
    }


    private void bindData(JSONObject result) {
        // Null data leaves whatever was bound before.
        if(result==null)return;
        String title = result.getString("title");
        // An empty title keeps the previous text.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The cast assumes "cities" holds a list of JSONObject; if the key is missing, the grid
        // keeps its old adapter.
        if(result.get("cities")!=null){
            // domesticHisLimit is used as the row count, so a limit of 2 shows up to 8 cells
            // before "更多".
            HistoryCityGridAdapter adapter=new HistoryCityGridAdapter(getContext(), (List<JSONObject>) result.get("cities"),listener,refreshData.getCurrentCity(),refreshData.getDomConfig().domesticHisLimit);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Every refresh builds a new adapter, so a grid expanded through "更多" goes back to its cut
     * list.
     */
    public void refreshData(JSONObject result) {
        bindData(result);
    }
}
