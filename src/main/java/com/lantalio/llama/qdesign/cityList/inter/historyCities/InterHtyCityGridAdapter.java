/*
 * Shows history city keys as a grid and resolves each key to a city JSON through the data manager
 * at bind time. On first entry, setData keeps a full copy in allCities and trims the visible list
 * to three cells per allowed row. When cities are cut, the last cell is a "更多" entry, and tapping
 * it refills the visible list from allCities. Each cell is selected when its engName equals
 * currentCity, and other taps go to the swipe listener.
 */
package com.lantalio.llama.qdesign.cityList.inter.historyCities;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.manager.QDOverseasCityDataManager;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.utils.StringUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class InterHtyCityGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> cities;
    private List<String> allCities;
    private QDCityView.SwipeListener listener;
    private String currentCity;
    private QDOverseasCityDataManager dataManager;

    InterHtyCityGridAdapter(Context context, QDCityView.SwipeListener listener, QDOverseasCityDataManager dataManager, String currentCity) {
        this.context = context;
        this.currentCity = currentCity;
        this.listener = listener;
        this.dataManager = dataManager;
    }

    /**
     * Later calls replace only the visible list and leave allCities from the first entry
     * untouched, so the "更多" expansion still uses that first full set.
     */
    public void setData(List<String> cities, int hisCityLimit,boolean isFirstEntry) {
        if (!isFirstEntry) {
            this.cities = new ArrayList<>(cities);
        } else {
            this.allCities = new ArrayList<>(cities);//保存所有的数据
            ArrayList<String> tempCities= new ArrayList<>(cities);
            // With hisCityLimit 2 the grid has 6 cells: 8 cities are cut to the first 5 and "更多"
            // is added as the sixth, while exactly 6 cities are kept whole with no "更多". A limit
            // of 0 keeps all cities.
            this.cities=limitList(tempCities,hisCityLimit*3);//按行数限制截取数据，超出时最后一格留给"更多"
            if (hisCityLimit!=0 && allCities.size()>(hisCityLimit*3) ) {
                this.cities.add("更多");
            }
        }
    }

    //限制历史数据的显示数量，为0时不限制
    private List<String> limitList(List<String> cities, int hisCityLimit) {
        if (hisCityLimit==0) {
            return cities;
        }
        if (!ArrayUtils.isEmpty(cities)) {
            if (cities.size()>hisCityLimit) {
                // The end index is exclusive, so limit - 1 items are kept, leaving one cell free;
                // the result is a view backed by the temporary copy.
                return cities.subList(0,hisCityLimit -1);
            } else {
                return cities;
            }
        }else {
            return  new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // "更多" is not a city key, so it gets a generated object carrying only displayName; other
        // keys go to the data manager, and a null result leaves the cell's text and selection as
        // they were.
        String cityDisplayKey = cities.get(position);
        if ("更多".equals(cityDisplayKey)){
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("displayName","更多");
            return jsonObject;
        }else {
           return dataManager.getCityByKey(cityDisplayKey);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new InterHtyCityItemView(context);
        }
        InterHtyCityItemView cityItemView = (InterHtyCityItemView)convertView;
        JSONObject json = getItem(position);

        if (json != null) {
            String cityName = json.getString("displayName");
            String engName = JSONs.safeGetString(json,"engName");
            if (!StringUtils.isEmpty(cityName)) {
                cityItemView.setCityNameText(cityName);
                if ("更多".equals(cityName)) {
                    cityItemView.setIsShowMore(true);
                }else {
                    cityItemView.setIsShowMore(false);
                }
                cityItemView.setSelected(!StringUtils.isEmpty(engName)&&engName.equals(currentCity));
            }
        }
        bindFlag(json, cityItemView);
        cityItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is looked up again at tap time from position, so it reflects the
                    // list as it is when tapped, not when bound.
                    JSONObject cityJSON = getItem(position);
                    String cityName = JSONs.safeGetString(cityJSON,"displayName");
                    if ("更多".equals(cityName)) {
                        // The visible list is refilled in place with every stored city, and
                        // notifyDataSetChanged rebinds the grid without the "更多" cell.
                        cities.clear();
                        cities.addAll(allCities);
                        notifyDataSetChanged();
                    }else {
                        listener.onClickItem(cityJSON);
                    }
                }

            }
        });

        return convertView;
    }

    private void bindFlag(JSONObject json, InterHtyCityItemView cityItemView) {
        String flag=null;
        String hotCityHeader=null;
        if (json != null) {
            flag=json.getString("tag");
            hotCityHeader=json.getString("countryLabel");
        }
        // Without a tag the badge is hidden; with a tag it shows only when countryLabel is empty,
        // using the round net style.
        if (StringUtils.isEmpty(flag)) {
            cityItemView.setIsShowFlag(false);
            return;
        }

        if (TextUtils.isEmpty(hotCityHeader)) {
            cityItemView.setIsShowFlag(true);
            cityItemView.setFlagStyle(R.drawable.qd_shape_round_city_flag_net);
            cityItemView.setFlagText(flag);
        }else {
            cityItemView.setIsShowFlag(false);
        }
    }
}
