package com.lantalio.hy.res.utils;

import com.lantalio.hy.res.model.HybridInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The newest version of each package that the package server has named in its answers so far.
 */
public class UpgradeInfoCache {
    private static final UpgradeInfoCache INSTANCE = new UpgradeInfoCache();

    private final Map<String, HybridInfo> infos = new HashMap<String, HybridInfo>();

    public static UpgradeInfoCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(List<HybridInfo> list) {
        if (list == null) {
            return;
        }
        for (HybridInfo info : list) {
            if (info != null && info.hybridId != null) {
                infos.put(info.hybridId, info);
            }
        }
    }

    /**
     * The server's last word on the package, or null when it named none.
     */
    public synchronized HybridInfo getHybridInfo(String hybridId) {
        return infos.get(hybridId);
    }
}
