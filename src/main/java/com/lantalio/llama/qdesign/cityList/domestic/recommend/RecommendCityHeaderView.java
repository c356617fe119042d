/*
 * Builds a vertical header with a title line and a grid of recommended cities from one JSON block.
 * The constructor inflates the layout and then binds the data, and refreshData later rebinds the
 * same views. The keyWords substring of the title is tinted with titleColor, and the items list
 * goes to a new RecommendCityGridAdapter capped by domesticRecLimit from the refresh source's
 * config.
 */
package com.lantalio.llama.qdesign.cityList.domestic.recommend;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.llama.qdesign.cityList.views.QDGridView;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.List;

public class RecommendCityHeaderView extends LinearLayout {
    private TextView titleView;
    private QDGridView gridView;
    private LinearLayout titleContainer;
    private QDCityView.SwipeListener swipeListener;
    private QDCityListView.RefreshData refreshDataSource;
    
    /**
     * initViews must run first, because bindData writes into the title and grid views it looks up.
     */
    public RecommendCityHeaderView(
            Context context,
            JSONObject data,
            QDCityView.SwipeListener swipeListener,
            QDCityListView.RefreshData refreshDataSource) {
        super(context);
        this.swipeListener = swipeListener;
        this.refreshDataSource = refreshDataSource;
        initViews();
        bindData(data);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_grid_view, this);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);
        // Only the top and bottom padding come from dimension resources; left and right keep this
        // view's own padding.
        titleContainer.setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_20),
                getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_12));
        titleView = (TextView) findViewById(R.id.qd_tv_title);
        titleView.setVisibility(View.VISIBLE);
        gridView = (QDGridView) findViewById(R.id.qd_gridview);
    }

    private void bindData(JSONObject data) {
        if (data == null) {
            return;
        }

        String title = data.getString("title");
        String titleColor = data.getString("titleColor");
        String keyWords = data.getString("keyWords");

        // An empty title leaves the text the view already shows, which matters on refresh.
        if (!StringUtils.isEmpty(title)) {
            // Each bracket becomes one space, so the length is unchanged and the indices found
            // below match the displayed text.
            title = title.replace("<", " ").replace(">", " ");
            int start = -1;
            int end = -1;
            if (!StringUtils.isEmpty(keyWords)) {
                // For the title "Go to Paris" and keyWords "Paris", index is 6 and the span covers
                // 6 to 11; if the keyword is absent, index is -1, start ends up -1 and the title
                // is shown plain.
                int index = title.indexOf(keyWords);
                if (title.length() >= index + keyWords.length()) {
                    start = index;
                    end = start + keyWords.length();
                }
            }
            if (start >= 0 && end >= 0) {
                SpannableString spannableString = new SpannableString(title);
                // A missing or unparseable titleColor falls back to color_00cad8, since parseColor
                // throws IllegalArgumentException on bad input.
                int color = 0;
                if (!StringUtils.isEmpty(titleColor)) {
                    try {
                        color = Color.parseColor(titleColor);
                    } catch (IllegalArgumentException e) {
                        color = getResources().getColor(R.color.color_00cad8);
                    }
                } else {
                    color = getResources().getColor(R.color.color_00cad8);
                }
                spannableString.setSpan(new ForegroundColorSpan(color),
                        start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                titleView.setText(spannableString);
            } else {
                titleView.setText(title);
            }
        }

        // Without an items key the previous adapter stays. With one, refreshDataSource must be
        // non-null because its config is read, and the value is cast unchecked to a list of JSON
        // objects.
        if (data.get("items") != null) {
            RecommendCityGridAdapter gridAdapter = new RecommendCityGridAdapter(
                    getContext(),
                    (List<JSONObject>) data.get("items"),
                    swipeListener,
                    refreshDataSource.getDomConfig().domesticRecLimit);
            gridView.setAdapter(gridAdapter);
        }
    }

    /**
     * Each refresh builds a new adapter rather than updating the old one.
     */
    public void refreshData(JSONObject data) {
        bindData(data);
    }

}
