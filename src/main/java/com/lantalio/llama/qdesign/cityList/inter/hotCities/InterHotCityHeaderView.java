/*
 * Header for the city list that shows a titled three-column grid of hot overseas destinations. The
 * constructor inflates the layout and then binds the given JSON; refreshData rebinds later data
 * through the same path. Binding reads the title and the destination keys and hands the keys to an
 * InterHotCityGridAdapter. The adapter is sized by the configured hot-city limit and marks the
 * current city as selected.
 */
package com.lantalio.llama.qdesign.cityList.inter.hotCities;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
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

/**
 *
 * 国际热门目的地的headerview
 *
 */
public class InterHotCityHeaderView extends LinearLayout {

    private QDGridView gridView;
    private TextView titleView;
    private LinearLayout titleContainer;
    private ImageView hotFireIcon;

    private QDCityView.SwipeListener swipeListener;
    /**
     * Supplies the hot-city limit and the current city. It is called during binding, so it must be
     * non-null whenever data has destinations.
     */
    private QDCityListView.RefreshData refreshCallback;
    private InterHotCityGridAdapter adapter;
    private QDOverseasCityDataManager dataManager;

    public InterHotCityHeaderView(Context context, JSONObject data, QDCityView.SwipeListener swipeListener, QDOverseasCityDataManager dataManager, QDCityListView.RefreshData callback) {
        super(context);
        this.refreshCallback = callback;
        this.swipeListener = swipeListener;
        this.dataManager = dataManager;
        initViews();
        bindData(data);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates into this LinearLayout itself, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_hot_grid_view , this);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);

        // Keeps the header's own horizontal padding and sets fixed top and bottom spacing from
        // dimension resources.
        titleContainer.setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_25),
                getPaddingRight(),  getResources().getDimensionPixelSize(R.dimen.qd_common_text_7));
        titleView = (TextView) findViewById(R.id.qd_tv_title);
        hotFireIcon = (ImageView) findViewById(R.id.qd_hot_fire);

        titleView.setVisibility(VISIBLE);
        hotFireIcon.setVisibility(VISIBLE);
        gridView = (QDGridView) findViewById(R.id.qd_gridview);
        // Three columns per row; the adapter separately caps the key count at three times the
        // configured limit.
        gridView.setNumColumns(3);
    }

    private void bindData(JSONObject data) {
        // Null data, or an absent or empty destinations array, returns early and leaves any
        // earlier title and grid content unchanged.
        if (data == null) {
            return;
        }
        JSONArray map = data.getJSONArray("destinations");
        if (map == null || map.size() <= 0) {
            return;
        }
        String title = data.getString("title");
        // An empty title keeps whatever text the title view already shows.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        List<String> hotCities = map.toJavaList(String.class);
        if (data.get("destinations") != null) {
            // The first bind creates the adapter with the current city as its selected key. Later
            // binds reuse it and only replace the keys, so the selected key stays as it was at
            // creation. Passing false means no "更多" tile is added.
            if (adapter != null) {
                adapter.setData(hotCities, refreshCallback.getInterConfig().interHotLimit, false);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new InterHotCityGridAdapter(getContext(), swipeListener, dataManager, refreshCallback.getCurrentCity());
                adapter.setData(hotCities, refreshCallback.getInterConfig().interHotLimit, false);
                gridView.setAdapter(adapter);
            }
        }

    }

    public void refreshData(JSONObject data) {
        bindData(data);
    }

}
