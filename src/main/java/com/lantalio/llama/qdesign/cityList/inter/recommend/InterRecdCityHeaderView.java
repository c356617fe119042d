/*
 * Builds a recommended-city header with a title row above a three-column grid, both filled from
 * one JSON object. The constructor stores the swipe listener and refresh callback, inflates the
 * layout in initViews, then calls bindData. refreshData runs bindData again on new JSON and reuses
 * the grid adapter created on the first bind. The swipe listener is handed to that adapter, while
 * the refresh callback is only stored.
 */
package com.lantalio.llama.qdesign.cityList.inter.recommend;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

public class InterRecdCityHeaderView extends LinearLayout {

    private LinearLayout titleContainer;
    private TextView titleView;
    private QDGridView gridView;

    private QDCityView.SwipeListener swipeListener;
    private QDCityListView.RefreshData refreshCallback;
    /**
     * Created on the first bind that has items and kept afterwards, so later refreshes swap its
     * data instead of setting a new adapter on the grid.
     */
    private InterRecCityGridAdapter adapter;

    public InterRecdCityHeaderView(Context context, JSONObject milk,
                                   QDCityView.SwipeListener swipeListener, QDCityListView.RefreshData refreshCallback) {
        super(context);
        this.swipeListener = swipeListener;
        this.refreshCallback = refreshCallback;
        initViews();
        bindData(milk);
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_grid_view, this);
        titleContainer = findViewById(R.id.title_container);
        // Keeps the view's own left and right padding but replaces top and bottom with the 20 and
        // 12 dimension values.
        titleContainer.setPadding(getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_20), getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.qd_common_text_12));
        titleView = findViewById(R.id.qd_tv_title);
        titleView.setVisibility(VISIBLE);
        gridView = findViewById(R.id.qd_gridview);
        gridView.setNumColumns(3);
    }

    private void bindData(JSONObject milk) {
        // A null object leaves the current title and grid untouched; nothing is cleared.
        if (milk == null) {
            return;
        }
        String title = milk.getString("title");
        String titleColor = milk.getString("titleColor");
        String keyWords = milk.getString("keyWords");

        SpannableString spannableString;
        if (!StringUtils.isEmpty(title)) {
            // Angle brackets become spaces, so the title length is unchanged and the keyword
            // offset found below lines up with the displayed text.
            title = title.replace("<", " ").replace(">", " ");
            int start = -1, end = -1;
            if (!StringUtils.isEmpty(keyWords)) {
                // When the keyword is absent, indexOf gives -1, so start stays negative and the
                // title is shown without colour. Example: title "Top Tokyo picks" with keyWords
                // "Tokyo" gives start 4 and end 9.
                int firstFindKeyWord = title.indexOf(keyWords);
                if (title.length() >= firstFindKeyWord + keyWords.length()) {
                    start = firstFindKeyWord;
                    end = firstFindKeyWord + keyWords.length();
                }
            }
            if (start >= 0 && end >= 0) {
                spannableString = new SpannableString(title);
                ForegroundColorSpan colorSpan;
                int color;
                if (!StringUtils.isEmpty(titleColor)) {
                    // An unparseable titleColor makes Color.parseColor throw, and the code falls
                    // back to the same default colour used when no colour is given.
                    try {
                        color = Color.parseColor(titleColor);
                    } catch (IllegalArgumentException e) {
                        color = getResources().getColor(R.color.color_00cad8);
                    }
                    colorSpan = new ForegroundColorSpan(color);
                } else {
                    color = getResources().getColor(R.color.color_00cad8);
                    colorSpan = new ForegroundColorSpan(color);
                }
                // Only the first occurrence of the keyword is coloured.
                spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                titleView.setText(spannableString);
            } else {
                titleView.setText(title);
            }
        }

        // Items are read as a list of JSON objects. When the key is absent, the grid keeps its
        // previous contents.
        if (milk.get("items") != null) {
            if (adapter != null) {
                adapter.setData((List<JSONObject>) milk.get("items"));
                adapter.notifyDataSetChanged();
            } else {
                adapter = new InterRecCityGridAdapter(getContext(), swipeListener);
                adapter.setData((List<JSONObject>) milk.get("items"));
                gridView.setAdapter(adapter);
            }
        }
    }

    public void refreshData(JSONObject milk) {
        bindData(milk);
    }
}
