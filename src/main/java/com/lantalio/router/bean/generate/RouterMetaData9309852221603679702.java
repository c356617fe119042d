/*
 * Supplies a one-element list of route metadata that registers an action class under the name
 * "hy", for the router center to take in.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

/**
 * Each call returns a new list holding a new meta, so nothing is shared between calls.
 */
public final class RouterMetaData9309852221603679702 {
    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaArrayList = new ArrayList<>();
        routerMetaArrayList.add(new RouterMeta("ACTION", "com.lantalio.hy.browser.HyMainRouterAction", "", "hy", ""));
        return routerMetaArrayList;
    }
}
