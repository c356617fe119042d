/*
 * Builds the hot-cities header block: a title row with a fire icon above a three-column
 * QDGridView. The constructor inflates the views and then binds the initial city list. refreshData
 * binds a new list through the same path. The title text, the current city and the hot-city limit
 * all come from the RefreshData callback, so that callback must be non-null before binding.
 */
package com.lantalio.llama.qdesign.cityList.inter.interTabHotCities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.manager.QDOverseasCityDataManager;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.List;

public class InterHotTabHeaderView extends LinearLayout {

    private LinearLayout titleContainer; //热门城市布局

    private TextView titleView; //热门城市标题
    private ImageView hotFireIcon; //小火标

    private QDGridView gridView;
    private InterHotTabGridAdapter adapter;
    private QDCityView.SwipeListener swipeListener;
    private QDOverseasCityDataManager cityDataManager;

    private QDCityListView.RefreshData refreshCallback;

    public InterHotTabHeaderView(Context context, List<JSONObject> hotCityList, QDCityView.SwipeListener swipeListener, QDOverseasCityDataManager manager, QDCityListView.RefreshData refreshCallback) {
        // The fields are assigned before initViews and bindData because bindData reads
        // refreshCallback, swipeListener and cityDataManager.
        super(context);
        this.refreshCallback = refreshCallback;
        this.swipeListener = swipeListener;
        this.cityDataManager = manager;
        initViews();
        bindData(hotCityList);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_hot_grid_view, this);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);
        titleContainer.setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_25),
                getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_7));

        titleView = (TextView) findViewById(R.id.qd_tv_title);
        hotFireIcon = (ImageView) findViewById(R.id.qd_hot_fire);

        // The title row starts hidden and is shown only once a non-empty list is bound.
        titleContainer.setVisibility(View.GONE);
        hotFireIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        gridView = (QDGridView) findViewById(R.id.qd_gridview);
        gridView.setNumColumns(3);
    }

    private void bindData(List<JSONObject> data) {
        // A null or empty list returns early, leaving the view as it was. On a refresh, the grid
        // and title keep whatever they showed before.
        if (data == null || data.size() == 0) {
            return;
        }
        // 热门布局
        titleContainer.setVisibility(View.VISIBLE);

        // The title text from the callback is used when it is non-empty; otherwise the string
        // resource is the fallback.
        String hotCityTitle = !StringUtils.isEmpty(refreshCallback.getInterHotName()) ? refreshCallback.getInterHotName() : getResources().getString(R.string.qd_hotcity_title);
        titleView.setText(hotCityTitle);

        if (data != null) {
            // The adapter is created once with the current city and then reused on later
            // refreshes. Folding is always off here, so the whole list is shown.
            if (adapter != null) {
                adapter.setData(data, refreshCallback.getInterConfig().interHotLimit, false);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new InterHotTabGridAdapter(getContext(), swipeListener, cityDataManager, refreshCallback.getCurrentCity());
                adapter.setData(data, refreshCallback.getInterConfig().interHotLimit, false);
                gridView.setAdapter(adapter);
            }
        }

    }

    /**
     * 刷新数据
     */
    public void refreshData(List<JSONObject> cityList) {
        bindData(cityList);
    }
}
