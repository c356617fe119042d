package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData19341435471590043444 {
    /**
     * Each call returns a new list with the ACTION entries for HyMainRouterAction: the app's "hy" links
     * and the app's browser links (http://…/get/nativeJs) of each host that sends them.
     */
    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaList = new ArrayList<RouterMeta>();
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.hy.browser.HyMainRouterAction", "", "hy", ""));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.hy.browser.HyMainRouterAction", "http", "browser.app.example", "/get/nativeJs"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.hy.browser.HyMainRouterAction", "http", "browser.example", "/get/nativeJs"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.hy.browser.HyMainRouterAction", "http", "browser.travel-app.example", "/get/nativeJs"));
        return routerMetaList;
    }
}
