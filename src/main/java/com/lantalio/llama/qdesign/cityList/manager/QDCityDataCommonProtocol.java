/*
 * Declares the contracts for the city list's data layer. QDCityDataUpdate takes refresh calls that
 * each carry a search JSONObject. QDCityDataInner and QDCityDataInter accept domestic and
 * international data as JSONObjects; QDCityDataManager implements both, and
 * QDDomesticCityDataManager implements only the domestic one. QDInitConfig supplies tab names, the
 * current city and the two limit configs, and HoverIndex reports hover text and clears the hover
 * state.
 */
package com.lantalio.llama.qdesign.cityList.manager;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface QDCityDataCommonProtocol {
    interface QDCityDataUpdate {
        void refreshLocationState(JSONObject search);

        void refreshHotCity(JSONObject search);
        void refreshRecommend(JSONObject search);
        void refreshHistory(JSONObject search);
        void refreshInterData(JSONObject search);
    }

    interface QDCityDataInner {
        void setInnerLocationData(JSONObject location);
        void setInnerCities(JSONObject cities);
        void setInnerHotCityData(JSONObject hotCities);
        void setInnerRecommendData(JSONObject recommendData);
        void setInnerHistoryData(JSONObject historyData);
    }

    interface QDCityDataInter {
        void setInterLocationData(JSONObject location);
        void setInterCities(JSONObject cities);
        void setInterHotCityData(JSONObject hotCities);
        void setInterRecommendData(JSONObject recommendData);
        void setInterrHistoryData(JSONObject historyData);
    }

    interface QDInitConfig {
        List<String> tabsName();
        String currentCity();

        QDDomesticConfig getDomesticConfig();
        QDInterConfig getInterConfig();

        String getInterFirTabName();
        String getInterHotName();
    }

    interface HoverIndex {
        void getCurHoverTxt(String txt);
        void clearHoverState();
    }
}
