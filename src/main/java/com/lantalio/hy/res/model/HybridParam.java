package com.lantalio.hy.res.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The package list that requests to the package server carry: each package's id and version.
 */
public class HybridParam {

    public static String toJsonString(List<HybridInfo> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (HybridInfo info : list) {
                JSONObject item = new JSONObject();
                item.put("hybridId", info.hybridId);
                item.put("version", info.version);
                array.add(item);
            }
        }
        return array.toJSONString();
    }
}
