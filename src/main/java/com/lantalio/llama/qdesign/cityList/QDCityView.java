package com.lantalio.llama.qdesign.cityList;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * The city picker's React Native container (QDCityViewManager): it holds the child views that
 * the page puts in it, laid out by React Native.
 */
public class QDCityView extends ReactViewGroup {

    public QDCityView(Context context) {
        super(context);
    }

    /**
     * What the city list tells its host: a city or suggestion picked, the location row's taps,
     * and closing (a tap outside, back).
     */
    public interface SwipeListener {
        void onClickItem(JSONObject city);

        void onSuggestSelected(JSONObject suggestion);

        void onLocationClick(JSONObject location);

        void onRefreshLocation();

        void onClickedLocSetting();

        void onTouchOutside();

        void onFallOut();
    }
}
