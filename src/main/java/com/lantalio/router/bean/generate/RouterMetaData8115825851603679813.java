/*
 * Supplies a one-element list of route metadata that registers the auth activity class under the
 * name "payAuth", for the router center to take in.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

/**
 * Each call builds and returns a fresh list, so callers may change it without affecting later
 * calls.
 */
public final class RouterMetaData8115825851603679813 {
    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaArrayList = new ArrayList<>();
        routerMetaArrayList.add(new RouterMeta("ACTIVITY", "com.lantalio.pay.inner.activity.auth.AuthActivity", "", "payAuth", ""));
        return routerMetaArrayList;
    }
}
