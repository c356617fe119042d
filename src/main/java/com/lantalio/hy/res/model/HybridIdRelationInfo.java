package com.lantalio.hy.res.model;

import java.util.List;
import java.util.Map;

/**
 * Which packages belong with which entry package, at a version of that table.
 */
public class HybridIdRelationInfo {
    private int version;
    private Map<String, List<String>> data;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Map<String, List<String>> getData() {
        return data;
    }

    public void setData(Map<String, List<String>> data) {
        this.data = data;
    }
}
