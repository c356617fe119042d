package com.lantalio.hy.res.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One hybrid package (a "qp"): the project it serves, its version, the file it is stored in, the
 * address prefixes its resources answer for, and where each resource lies in the file.
 */
public class HybridInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String hybridId;
    public int version;
    /** The package file on the device. */
    public String path;
    /** Where the server offers the package for download. */
    public String url;
    public List<String> urls = new ArrayList<String>();
    public JSONObject extra;
    private Map<String, HybridFile> actualResource = new HashMap<String, HybridFile>();

    /**
     * The resources by their path inside the package.
     */
    public Map<String, HybridFile> getActualResource() {
        return actualResource;
    }

    public void setActualResource(Map<String, HybridFile> actualResource) {
        this.actualResource = actualResource;
    }

    /**
     * The package's manifest without its file table: id, version, address prefixes and extra.
     */
    public JSONObject getManifestJsonExclusiveFiles() {
        JSONObject manifest = new JSONObject();
        manifest.put("hybridId", hybridId);
        manifest.put("version", version);
        manifest.put("urls", urls);
        manifest.put("extra", extra);
        return manifest;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HybridInfo)) {
            return false;
        }
        HybridInfo other = (HybridInfo) o;
        return version == other.version && (hybridId == null ? other.hybridId == null : hybridId.equals(other.hybridId));
    }

    @Override
    public int hashCode() {
        return (hybridId == null ? 0 : hybridId.hashCode()) * 31 + version;
    }

    @Override
    public String toString() {
        return hybridId + "@" + version;
    }
}
