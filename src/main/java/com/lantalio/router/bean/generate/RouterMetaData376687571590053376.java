/*
 * Returns a new list holding one router entry: an ACTION for QRNRouterAction, with "react" as its
 * fourth field and empty third and fifth fields.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData376687571590053376 {
    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaList = new ArrayList<RouterMeta>();
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.react.base.QRNRouterAction", "", "react", ""));
        return routerMetaList;
    }
}
