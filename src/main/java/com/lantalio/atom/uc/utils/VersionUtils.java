package com.lantalio.atom.uc.utils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.maze.minfo.BussinessInfo;
import com.lantalio.core.basectx.application.QApplication;

import java.util.List;

/**
 * The versions of the app's business packages, read from the version info the app publishes
 * (a JSON array of {packageName, version}).
 */
public class VersionUtils {

    /** The version of the package, or -1 when it is not listed. */
    public static int getVersionCode(String packageName) {
        try {
            List<BussinessInfo> infos = JSON.parseArray(QApplication.getVersionInfo(), BussinessInfo.class);
            if (infos != null) {
                for (BussinessInfo info : infos) {
                    if (info != null && packageName.equals(info.packageName)) {
                        return info.version;
                    }
                }
            }
        } catch (Exception e) {
            // unreadable version info counts as not listed
        }
        return -1;
    }

    /** The version as text, "" when the package is not listed. */
    public static String getAtomVersion(String packageName) {
        int version = getVersionCode(packageName);
        return version < 0 ? "" : String.valueOf(version);
    }
}
