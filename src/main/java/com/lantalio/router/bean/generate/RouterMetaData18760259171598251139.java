/*
 * Builds one fixed batch of route entries for the im, ochat and qchat hosts, each with an empty
 * scheme. It has ACTION entries for im paths, one GROUP_MANAGER entry per host with an empty path,
 * and many ACTIVITY paths that all point to one loading activity class. Every host is non-empty
 * and every path is empty or starts with "/", so each entry passes checkSelf.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData18760259171598251139 {

  /**
   * Returns a new ArrayList on each call, in insertion order, so callers may change it without
   * affecting later calls.
   */
  public static ArrayList<RouterMeta> getRouterMetaList() {
    ArrayList<RouterMeta> list = new ArrayList<>();
    // Constructor argument order is type, class, scheme, host, path, so this row keys scheme "",
    // host "im", path "/checklogin".
    list.add(new RouterMeta("ACTION", "com.lantalio.qimsdk.scheme.CheckLoginAction", "", "im", "/checklogin"));
    list.add(new RouterMeta("ACTION", "com.lantalio.qimsdk.scheme.FromNotificationAction", "", "im", "/from_notification"));
    list.add(new RouterMeta("ACTION", "com.lantalio.qimsdk.scheme.ImagePreviewAction", "", "im", "/imagepreview"));
    list.add(new RouterMeta("ACTION", "com.lantalio.qimsdk.scheme.LastConversationSchemeImp", "", "im", "/getLatestConversation"));
    list.add(new RouterMeta("ACTION", "com.lantalio.qimsdk.scheme.LastMsgBySidSchemeImp", "", "im", "/getLastMsgBySid"));
    // The same class is registered as GROUP_MANAGER for three hosts, each with an empty path that
    // matches only the host.
    list.add(new RouterMeta("GROUP_MANAGER", "com.lantalio.qimsdk.scheme.ImsdkInit", "", "im", ""));
    list.add(new RouterMeta("GROUP_MANAGER", "com.lantalio.qimsdk.scheme.ImsdkInit", "", "ochat", ""));
    list.add(new RouterMeta("GROUP_MANAGER", "com.lantalio.qimsdk.scheme.ImsdkInit", "", "qchat", ""));
    // From here on, QImLoadingActivity takes every listed path under im, then under ochat and
    // qchat.
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "im", "/load"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "im", "/product_qc_consult"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "im", "/index"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "im", "/qchat"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "im", "/msgs"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "im", "/sessionlist"));
    // "/sessionlist" and "/sessionList" are separate strings, so both casings are listed as their
    // own entries.
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "im", "/sessionList"));
    // ochat lists only "/load", while qchat repeats the other im paths except "/load".
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "ochat", "/load"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "qchat", "/product_qc_consult"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "qchat", "/index"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "qchat", "/qchat"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "qchat", "/msgs"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "qchat", "/sessionlist"));
    list.add(new RouterMeta("ACTIVITY", "com.lantalio.qimsdk.scheme.QImLoadingActivity", "", "qchat", "/sessionList"));
    return list;
  }
}
