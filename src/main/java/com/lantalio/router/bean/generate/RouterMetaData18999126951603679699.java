/*
 * Supplies a one-entry route list: an ACTION keyed by host "hy" and path "/syncCookie", with an
 * empty scheme.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData18999126951603679699 {

  public static ArrayList<RouterMeta> getRouterMetaList() {
    ArrayList<RouterMeta> list = new ArrayList<>();
    list.add(new RouterMeta("ACTION", "com.lantalio.hy.util.HySyncCookieAction", "", "hy", "/syncCookie"));
    return list;
  }
}
