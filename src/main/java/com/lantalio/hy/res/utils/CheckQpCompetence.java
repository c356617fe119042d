package com.lantalio.hy.res.utils;

import com.lantalio.hy.res.QPCheckConstans;
import com.lantalio.hy.res.model.HybridInfo;

/**
 * Whether an installed package is new enough for this app: QPCheckConstans lists the lowest
 * version that works for each package that has one.
 */
public class CheckQpCompetence {
    private static final CheckQpCompetence INSTANCE = new CheckQpCompetence();

    public static CheckQpCompetence getInstance() {
        return INSTANCE;
    }

    public boolean isQpCanUse(HybridInfo info) {
        if (info == null) {
            return false;
        }
        Integer lowest = QPCheckConstans.qpcheck.getInteger(info.hybridId);
        return lowest == null || info.version >= lowest;
    }
}
