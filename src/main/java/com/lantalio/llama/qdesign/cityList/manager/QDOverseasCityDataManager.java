/*
 * Pulls the "overseasCitiesData" section out of a config JSON and hands its parts to callers: area
 * tabs, per-country city lists, a letter-indexed city list, a city lookup map, and several
 * sections returned as raw JSON objects. When a section is absent, list readers return empty lists
 * and object readers return null. The tab readers use areaTabs, which only getInterTabData fills
 * (setmInterData calls it too), so that call must come first. getInterCities rebuilds
 * letterIndexs, which getLetterIndexs then exposes.
 */
package com.lantalio.llama.qdesign.cityList.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QDOverseasCityDataManager {

    private JSONObject overseasData;
    private JSONObject config;

    /**
     * 地区tabs
     */
    private List<JSONObject> areaTabs;

    /**
     * 首字母索引
     */
    private List<String> letterIndexs;

    /**
     * Only resolves overseasData here; areaTabs stays null until getInterTabData runs.
     */
    public QDOverseasCityDataManager(JSONObject config) {
        this.config = config;
        letterIndexs = new ArrayList<>();

        if (this.config != null) {
            overseasData = this.config.getJSONObject("overseasCitiesData");
        }
    }

    /**
     * When interData is null, config becomes null but overseasData keeps its previous value. The
     * returned tabs are discarded; the call is made only to cache areaTabs.
     */
    public void setmInterData(JSONObject interData) {
        this.config = interData;
        if (this.config != null) {
            overseasData = this.config.getJSONObject("overseasCitiesData");
            getInterTabData();
        }
    }

    /**
     * areaTabs is assigned only when the tab array is non-empty, so an earlier cached list
     * survives a call that returns an empty list.
     */
    public List<JSONObject> getInterTabData() {
        if (overseasData == null) {
            return Collections.emptyList();
        }

        JSONArray tabData = overseasData.getJSONArray("areaTab");
        if(tabData == null || tabData.size() == 0){
            return Collections.emptyList();
        }

        areaTabs = tabData.toJavaList(JSONObject.class);

        return areaTabs;
    }

    /**
     * Each input object's "country" value is used as a key into cityByCountry. Null entries,
     * entries without a name and names with no array are skipped, so the result can be shorter
     * than the input; its order follows the input.
     */
    public List<Pair<String, List<String>>> getCitiesByCountry(List<JSONObject> countrys) {
        List<Pair<String, List<String>>> dCities = new ArrayList<>();

        if (overseasData == null || overseasData.getJSONObject("cityByCountry") == null) {
            return dCities;
        }

        for (JSONObject jo : countrys) {
            if (jo == null) {
                continue;
            }
            String keyName = jo.getString("country");
            if (jo == null || keyName == null) {
                continue;
            }
            JSONArray jsonArray = overseasData.getJSONObject("cityByCountry").getJSONArray(keyName);
            if (jsonArray != null) {
                List<String> array = jsonArray.toJavaList(String.class);
                dCities.add(new Pair<String, List<String>>(keyName, array));
            }
        }
        return dCities;
    }

    public JSONObject getCityByKey(String cityCode){
        if(cityCode == null || overseasData == null || overseasData.getJSONObject("cityMap")==null){
            return null;
        }

        return overseasData.getJSONObject("cityMap").getJSONObject(cityCode);
    }

    public List<String> getLetterIndexs() {
        return letterIndexs;
    }

    public List<Pair<String, List<String>>> getInterCities() {
        // Cleared on every call, including the early returns, so repeated calls do not stack
        // duplicate letters.
        letterIndexs.clear();
        if (overseasData == null) {
            return Collections.emptyList();
        }
        JSONArray array = overseasData.getJSONArray("cityLetterIndex");
        if (array == null) {
            return Collections.emptyList();
        }

        List<JSONObject> objects = array.toJavaList(JSONObject.class);

        List<Pair<String, List<String>>> data = new ArrayList<>();

        // Every element may hold several letter keys; for example [{"A":[...],"B":[...]}] yields
        // letters A and B and two pairs, ordered as that object's key set iterates.
        for (JSONObject jo : objects) {
            for (String key : jo.keySet()) {
                letterIndexs.add(key);
                // The value is cast as stored in the parsed JSON; no element conversion is done
                // here.
                List<String> cities = (List<String>) jo.get(key);
                data.add(new Pair<String, List<String>>(key, cities));
            }
        }

        return data;
    }

    public JSONObject getHotLeaderBoard(){
        if(overseasData == null){
            return null;
        }

        return overseasData.getJSONObject("hotLeaderBoard");
    }

    public JSONObject getInterLocation(){
        if(overseasData == null){
            return null;
        }

        return overseasData.getJSONObject("locationInfo");
    }

    public JSONObject getInterHotCitys(){
        if(overseasData == null){
            return null;
        }

        return overseasData.getJSONObject("hotDestination");
    }

    public JSONObject getInterHtyCitys(){
        if(overseasData == null){
            return null;
        }

        return overseasData.getJSONObject("historyCity");
    }

    public JSONObject getLocationRecommend(){
        if(overseasData == null){
            return null;
        }

        return overseasData.getJSONObject("locationRecommend");
    }

    /**
     * 获取某项地区的热点城市数据
     *
     * @param index 地区tab索引
     */
    public List<JSONObject> getHotCitiesByTab(int index) {
        // The index is 1-based: 1 reads areaTabs[0], and 0 or below gives an empty list.
        if (index < 1) {
            return Collections.emptyList();
        }
        JSONObject areaTabObj = areaTabs.get(index - 1);

        if (areaTabObj != null && areaTabObj.containsKey("hotCity")) {
            JSONArray hotCitys = JSONs.safeGetArray(areaTabObj, "hotCity");
            if (hotCitys != null && hotCitys.size() > 0) {
                return hotCitys.toJavaList(JSONObject.class);
            }
        }

        return Collections.emptyList();
    }

    /**
     * 获取某地区tab下指定国家的标签
     *
     * @param index     地区tab索引
     * @param countryEn 国家名称
     */
    public String getCountrysTagByTab(int index, String countryEn) {
        // Unlike the hot-city and hot-country readers, this index is 0-based, so 0 reads the first
        // tab. It returns null for an empty name or an index past the end, and "" when no country
        // in the tab matches.
        if (StringUtils.isEmpty(countryEn) || index > (areaTabs.size() - 1)) {
            return null;
        }
        JSONObject areaTabObj = areaTabs.get(index);

        if (areaTabObj != null && areaTabObj.containsKey("countries")) {
            JSONArray hotCountrys = areaTabObj.getJSONArray("countries");
            if (hotCountrys != null && hotCountrys.size() > 0) {
                for (int i = 0; i < hotCountrys.size(); i++) {
                    JSONObject itm = hotCountrys.getJSONObject(i);
                    // The first item whose "country" equals countryEn supplies the tag.
                    if (countryEn.equals(JSONs.safeGetString(itm, "country"))) {
                        return JSONs.safeGetString(itm, "tag");
                    }
                }
            }
        }

        return "";
    }

    /**
     * 获取某项地区的热点国家数据
     *
     * @param index 地区tab索引
     */
    public JSONObject getHotCountriesByTab(int index) {
        // Uses the same 1-based mapping as getHotCitiesByTab; index 1 reads the first tab.
        if (index < 1) {
            return null;
        }
        JSONObject areaTabObj = areaTabs.get(index - 1);

        if (areaTabObj != null && areaTabObj.containsKey("hotCountry")) {
            return areaTabObj.getJSONObject("hotCountry");
        }

        return null;
    }
}
