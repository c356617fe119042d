package com.lantalio.yvideo.multivideo;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What a player plays: its urls by key (one key a quality); the first one is played.
 */
public class DataSourceBean {

    private HashMap urlMap = new LinkedHashMap();

    public HashMap getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap urlMap) {
        this.urlMap = urlMap;
    }

    public String getCurrentUrl() {
        return urlMap.isEmpty() ? null : String.valueOf(urlMap.values().iterator().next());
    }
}
