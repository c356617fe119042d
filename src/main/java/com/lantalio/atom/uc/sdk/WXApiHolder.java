/*
 * Holds one process-wide IWXAPI built with the app id from GlobalEnv. register must run before
 * isAvailable can return true. After that, isAvailable also needs a non-empty app id and an
 * installed app that reports support at or above a fixed API level.
 */
package com.lantalio.atom.uc.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WXApiHolder {

  private static IWXAPI api;

  public static void register(Context context) {
    api = WXAPIFactory.createWXAPI(context, GlobalEnv.getInstance().getWXAppId());
    // Calling register again replaces the stored instance with a newly created and registered one.
    api.registerApp(GlobalEnv.getInstance().getWXAppId());
  }

  public static boolean isAvailable() {
    if (api == null) {
      return false;
    }
    if(TextUtils.isEmpty(GlobalEnv.getInstance().getWXAppId())) {
      return false;
    }
    // 未安装微信或微信版本过低时不可用
    return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
  }
}
