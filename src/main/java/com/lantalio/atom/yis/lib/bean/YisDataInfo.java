/*
 * Pairs page info with a data JSON and merges both into one JSON object.
 */
package com.lantalio.atom.yis.lib.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * yisInfo & data 数据类
 * <p>
 *     原始的 JSON个数为：
 *      { data: {}, yisInfo :{} }
 *
 *
 * </p>
 */

public class YisDataInfo {
    private YisInfo yisInfo;
    private JSONObject data;

    public YisDataInfo(YisInfo yisInfo, JSONObject data) {
        this.yisInfo = yisInfo;
        this.data = data;
    }

    public JSONObject toJson() {
        // The page fields (hybridId, pageName, pageId, pageType) sit at the top level, and putAll
        // then adds the yisInfo and data keys that fastjson reads from the getters, so yisInfo
        // must be non-null here.
        JSONObject jsonObject = yisInfo.toJson();
        JSONObject infoObject = (JSONObject) JSON.toJSON(this);
        jsonObject.putAll(infoObject);
        return jsonObject;
    }

    public YisInfo getYisInfo() {
        return yisInfo;
    }

    public void setYisInfo(YisInfo yisInfo) {
        this.yisInfo = yisInfo;
    }

    public JSONObject getData() {
        // Creates an empty object on first access, so toJson always emits a data key.
        if (data == null)
            data = new JSONObject();
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
