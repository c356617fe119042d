package com.lantalio.atom.yis.lib.config;

import com.alibaba.fastjson.JSONObject;

/**
 * One page's settings in a yis app's app.json: its navigation bar ("navi") and the options of the
 * bar's parts ("naviOptions").
 */
public class PageConfig {
    private JSONObject navi;
    private JSONObject naviOptions;

    public JSONObject getNavi() {
        return navi;
    }

    public void setNavi(JSONObject navi) {
        this.navi = navi;
    }

    public JSONObject getNaviOptions() {
        return naviOptions;
    }

    public void setNaviOptions(JSONObject naviOptions) {
        this.naviOptions = naviOptions;
    }
}
