/*
 * Reads domestic city-list sections out of one config JSONObject. Every getter first checks that
 * config is non-null, non-empty and holds the key. If not, it returns an empty value (an empty
 * list, an empty string or a new JSONObject), so callers need no null checks. The located city is
 * the only mutable state: setInnerLocationData can replace it, and getDomesticLocation prefers
 * that value over the config entry.
 */
package com.lantalio.llama.qdesign.cityList.manager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QDDomesticCityDataManager implements
        QDCityDataCommonProtocol.QDCityDataInner {

    private JSONObject config;

    private JSONObject domesticLocation;

    public QDDomesticCityDataManager(JSONObject config) {
        this.config = config;
    }

    /**
     * Turns the domesticCities object into (key, city list) pairs, one per key, in the object's
     * key iteration order. Each value is cast to a List without checks, so a value that is not a
     * list throws here.
     */
    public List<Pair<String, List<JSONObject>>> getDomesticCities() {
        if(config == null || config.size() == 0 || config.get("domesticCities")==null){
            return new ArrayList<>();
        }
        List<Pair<String, List<JSONObject>>> dCities = new ArrayList<>();
        JSONObject dObject = (JSONObject) config.get("domesticCities");
        Iterator<String> cityInterator = dObject.keySet().iterator();
        while (cityInterator.hasNext()) {
            String firstLetter = cityInterator.next();
            List<JSONObject> cities = (List<JSONObject>) dObject.get(firstLetter);
            dCities.add(new Pair<String, List<JSONObject>>(firstLetter, cities));
        }
        return dCities;
    }

    public String getQdTitle(){
        if(config == null || config.size() == 0 || config.get("title")==null){
            return "";
        }

        return JSONs.safeGetString(config,"title");
    }

    public String getQdSearchPlaceHolder(){
        if(config == null || config.size() == 0 || config.get("searchInfo")==null){
            return "";
        }

        // Checks only that searchInfo exists, not that it holds searchPlaceHolder; looking up that
        // inner key is left to JSONs.safeGetString.
        return JSONs.safeGetString(config.getJSONObject("searchInfo"), "searchPlaceHolder");
    }

    public JSONObject getDomesticRecommend(){
        if(config == null || config.size() == 0 || config.get("domesticLocationRecommend")==null){
            return new JSONObject();
        }

        return (JSONObject) config.get("domesticLocationRecommend");
    }

    public JSONObject getDomesticHistory(){
        if(config == null || config.size() == 0 || config.get("domesticHistoryCities")==null){
            return new JSONObject();
        }

        return (JSONObject) config.get("domesticHistoryCities");
    }

    public JSONObject getDomesticHot(){
        if(config == null || config.size() == 0 || config.get("domesticHotCity")==null){
            return new JSONObject();
        }

        return (JSONObject) config.get("domesticHotCity");
    }

    /**
     * A location set through setInnerLocationData, or one read once from config, is kept and
     * returned on later calls. When config lacks the key, nothing is cached and each call returns
     * a fresh empty JSONObject.
     */
    public JSONObject getDomesticLocation(){
        if(domesticLocation!=null){
            return domesticLocation;
        }

        if(config == null || config.size() == 0 || config.get("domesticLocationCity")==null){
            return new JSONObject();
        }

        domesticLocation = (JSONObject) config.get("domesticLocationCity");

        return domesticLocation;
    }

    @Override
    public void setInnerLocationData(JSONObject location) {
        // A null location is ignored, so the previously held location stays.
        if (location == null) {
            return;
        }
        domesticLocation = location;
    }

    @Override
    public void setInnerCities(JSONObject cities) {

    }

    @Override
    public void setInnerHotCityData(JSONObject hotCities) {

    }

    @Override
    public void setInnerRecommendData(JSONObject recommendData) {

    }

    @Override
    public void setInnerHistoryData(JSONObject historyData) {

    }
}
