/*
 * Front object that owns one domestic and one overseas data manager, each built from its own
 * config object. It also holds an RN config, which it only stores and hands back. Of the setters
 * it implements, only setInnerLocationData does anything: it forwards to the domestic manager. The
 * managers are public fields, so callers read city data from them directly.
 */
package com.lantalio.llama.qdesign.cityList.manager;

import com.alibaba.fastjson.JSONObject;

public class QDCityDataManager implements
        QDCityDataCommonProtocol.QDCityDataInner,
        QDCityDataCommonProtocol.QDCityDataInter {

    //国内配置
    public QDDomesticCityDataManager domesticCityDataManager;

    //国际配置
    public QDOverseasCityDataManager overseasCityDataManager;

    //RN配置
    private JSONObject rnConfig;

    /**
     * Both managers are created here and no shown code replaces them. A null config is passed
     * straight through, and each manager then answers with empty or null results.
     */
    public QDCityDataManager(JSONObject dConfig, JSONObject globalConfig) {
        domesticCityDataManager = new QDDomesticCityDataManager(dConfig);
        overseasCityDataManager = new QDOverseasCityDataManager(globalConfig);
    }

    public void setRNConfig(JSONObject rnConfig) {
        this.rnConfig = rnConfig;
    }

    public JSONObject getRnConfig() {
        return rnConfig;
    }

    @Override
    public void setInnerLocationData(JSONObject location) {
        domesticCityDataManager.setInnerLocationData(location);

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

    @Override
    public void setInterLocationData(JSONObject location) {

    }

    @Override
    public void setInterCities(JSONObject cities) {

    }

    @Override
    public void setInterHotCityData(JSONObject hotCities) {

    }

    @Override
    public void setInterRecommendData(JSONObject recommendData) {

    }

    @Override
    public void setInterrHistoryData(JSONObject historyData) {

    }

}
