package com.lantalio.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lantalio.core.basectx.application.QApplication;

/**
 * The app's components (packageName, version, …) as a JSON array, from the version info the
 * app records at start.
 */
public class AtomInfoWrap {

    public static JSONArray getAtomInfo4JsonArray() {
        String info = QApplication.getVersionInfo();
        if (info == null || info.length() == 0) {
            return new JSONArray();
        }
        return JSON.parseArray(info);
    }
}
