/*
 * Feeds a grid of history cities, four per row, from a list of JSON city objects. The constructor
 * keeps the full list and, when a line limit applies, shows only the first cities plus a trailing
 * 更多 cell; tapping that cell swaps in the full list and redraws. Each cell is a
 * HistoryCityItemView, marked selected when its engName equals the current city and given a tag
 * flag by bindFlag.
 */
package com.lantalio.llama.qdesign.cityList.domestic.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.utils.StringUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryCityGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be a subList view backed by the constructor's copy, so clear and addAll on it write
     * through to that copy.
     */
    private List<JSONObject> cities;
    private QDCityView.SwipeListener listener;
    private List<JSONObject> allCities;//全部城市，不受数量限制
    private String currentCity;
    HistoryCityGridAdapter(Context context, List<JSONObject> cities, QDCityView.SwipeListener listener, String currentCity,int maxLine) {
        this.context = context;
        allCities=new ArrayList<>(cities);
        ArrayList<JSONObject> c = new ArrayList<>(cities);
        //每行4个
        int i=maxLine*4;
        List<JSONObject> newCities = limitCities(c,i);
        this.cities = newCities;
        if(i>0&&allCities.size()>i){
            JSONObject object=new JSONObject();
            object.put("displayName","更多");
            this.cities.add(object);
        }
        this.currentCity=currentCity;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public JSONObject getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled cell when the grid passes one in.
        if(view==null){
            view=new HistoryCityItemView(context);
        }
        HistoryCityItemView cv= (HistoryCityItemView) view;
        JSONObject cityItem = cities.get(i);
        if (cityItem != null) {
            String display = cityItem.getString("displayName");
            String engName = JSONs.safeGetString(cityItem, "engName");
            // Text, selection and the 更多 icon are only updated when displayName is non-empty.
            if (!StringUtils.isEmpty(display)) {
                cv.setCityNameText(display);
                //设置选中状态
                if (!StringUtils.isEmpty(engName)&&engName.equals(currentCity)) {
                    cv.setSelected(true);
                }else{
                    cv.setSelected(false);
                }
                if("更多".equals(display)){
                    cv.setIsShowMore(true);
                }else{
                    cv.setIsShowMore(false);
                }
            }
        }
        // Runs after setCityNameText, so setIsShowFlag can override the long-name padding set
        // there.
        bindFlag(cityItem, cv);
        cv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing, including on the 更多 cell.
                if(listener!=null){
                    JSONObject city = getItem(i);
                    // Tapping 更多 replaces the shown cells with allCities, so every city appears
                    // and the 更多 cell goes away.
                    if("更多".equals(city.getString("displayName"))){
                        cities.clear();
                        cities.addAll(allCities);
                        notifyDataSetChanged();
                    }else {
                        listener.onClickItem(city);
                    }
                }
            }
        });
        return view;
    }

    private void bindFlag(JSONObject cityItem, HistoryCityItemView cv) {
        String tag = null;
        String countryLabel = null;
        if (cityItem != null) {
            tag = cityItem.getString("tag");
            countryLabel = cityItem.getString("countryLabel");
        }
        // Without a tag the flag is hidden.
        if (StringUtils.isEmpty(tag)) {
            cv.setIsShowFlag(false);
            return;
        }
        // A tag is shown only for items without a countryLabel.
        if (TextUtils.isEmpty(countryLabel)) {
            //展示档口
            cv.setIsShowFlag(true);
            cv.setFlagStyle(R.drawable.qd_shape_round_city_flag_net);
            cv.setFlagText(tag);
        } else {
            //不展示档口
            cv.setIsShowFlag(false);
        }
    }
    /**
     * 对传入集合进行切割，集合为空时返回空集合
     * */
    private List<JSONObject> limitCities(List<JSONObject> cities, int max) {
        // A max of 0 returns the list unchanged.
        if(max==0)return cities;
        List<JSONObject> temp = null;
        if (!ArrayUtils.isEmpty(cities)) {
            if (cities.size() > max) {
                // Keeps max - 1 items, leaving the last cell for 更多.
                temp = cities.subList(0, max - 1);
            } else temp = cities;
        } else {
            temp = new ArrayList<JSONObject>();
        }
        return temp;
    }
}
