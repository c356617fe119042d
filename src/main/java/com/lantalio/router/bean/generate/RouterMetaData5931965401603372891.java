/*
 * Supplies a one-entry route list: an ACTION for host "react" with an empty scheme and empty path.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData5931965401603372891 {

  public static ArrayList<RouterMeta> getRouterMetaList() {
    ArrayList<RouterMeta> list = new ArrayList<>();
    list.add(new RouterMeta("ACTION", "com.lantalio.react.base.QRNRouterAction", "", "react", ""));
    return list;
  }
}
