/*
 * Builds the hot-city header of the domestic city list: a title row with a fire icon, an optional
 * price-guide link and a grid of city cells. The constructor inflates the layout and looks up its
 * views before binding. bindData fills the title and guide from the JSON; when a "cities" list is
 * present, it builds a new HotCityGridAdapter from the current city and hot limit that the
 * RefreshData object supplies. refreshData runs the same binding again on new JSON.
 */
package com.lantalio.llama.qdesign.cityList.domestic.hotCitys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.views.IconFontTextView;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.List;

public class HotCityHeaderView extends LinearLayout {

    private TextView titleView;
    private QDGridView gridView;
    private ImageView fireIcon;
    private QDCityView.SwipeListener swipeListener;
    /**
     * Supplies the current city and the domestic config; it must be non-null whenever the bound
     * data has cities.
     */
    private QDCityListView.RefreshData dataRefresher;

    /**
     * 顶部价格指南容器
     */
    private LinearLayout priceGuideContainer;
    private TextView guideTextView;
    private IconFontTextView guideArrowView;
    private LinearLayout titleContainer;

    public HotCityHeaderView(Context context, JSONObject data, QDCityView.SwipeListener swipeListener, QDCityListView.RefreshData refreshData) {
        super(context);
        this.swipeListener = swipeListener;
        this.dataRefresher = refreshData;
        // The views must exist before bindData touches them.
        initViews();
        bindData(data);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_domestic_hot_grid_view, this);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);
        // Keeps the header's own side padding and takes the top and bottom padding from dimension
        // resources.
        titleContainer.setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_20), getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_12));
        titleView = (TextView) findViewById(R.id.qd_tv_title);
        guideTextView = (TextView) findViewById(R.id.guide_text);
        guideArrowView = (IconFontTextView) findViewById(R.id.guide_arrow);
        priceGuideContainer = (LinearLayout) findViewById(R.id.ll_guide_price);
        fireIcon = (ImageView) findViewById(R.id.qd_hot_fire);
        titleView.setVisibility(VISIBLE);
        fireIcon.setVisibility(VISIBLE);
        gridView = (QDGridView) findViewById(R.id.qd_gridview);
    }

    private void bindData(JSONObject data) {
        // Null data leaves every view as it was, including on a refresh.
        if (data == null) {
            return;
        }
        String title = data.getString("title");
        final JSONObject subDesc = data.getJSONObject("subDescInfo");
        // An empty title keeps whatever text the title view already had.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (subDesc != null) {
            if (!StringUtils.isEmpty(subDesc.getString("title"))) {
                priceGuideContainer.setVisibility(View.VISIBLE);
                guideTextView.setText(subDesc.getString("title"));
            } else {
                priceGuideContainer.setVisibility(View.GONE);
            }
            // The link is bound to subDesc even when subDescInfo has no title; it is hidden then.
            priceGuideContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeListener != null) {
                        // The listener receives the whole subDescInfo object through the same
                        // callback used for city cells.
                        swipeListener.onClickItem(subDesc);
                    }
                }
            });
        } else {
            priceGuideContainer.setVisibility(View.GONE);
            // Clears a listener left over from an earlier bind.
            priceGuideContainer.setOnClickListener(null);
        }

        // Without "cities", the grid keeps its previous adapter.
        if (data.get("cities") == null) {
            return;
        }
        // The cast expects "cities" to hold JSON objects. Because each bind builds a new adapter,
        // any "更多" expansion is reset.
        HotCityGridAdapter adapter = new HotCityGridAdapter(getContext(), (List<JSONObject>) data.get("cities"), swipeListener,dataRefresher.getCurrentCity(),dataRefresher.getDomConfig().domesticHotLimit);
        gridView.setAdapter(adapter);
    }

    /**
     * Rebinds on the same views; any part missing from the new JSON keeps its old state, as
     * bindData shows.
     */
    public void refreshData(JSONObject jsonObject) {
        bindData(jsonObject);
    }
}
