/*
 * Keeps one process-wide WeChat API instance. register() creates and registers it with GlobalEnv's
 * app id, replacing any earlier one. isSupported() stays false until then or while the app id is
 * empty, and otherwise needs WeChat installed with a supported API level of at least 570425345.
 */
package com.lantalio.atom.uc.access.third;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 定义唯一实例
 *
 */
public final class WXApiHolder {

    private static IWXAPI api;

    public static void register(Context context) {
        api = WXAPIFactory.createWXAPI(context, GlobalEnv.getInstance().getWXAppId());
        api.registerApp(GlobalEnv.getInstance().getWXAppId());
    }

    public static boolean isSupported() {
        if (api == null) {
            return false;
        }
        if (TextUtils.isEmpty(GlobalEnv.getInstance().getWXAppId())) {
            return false;
        }
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }

}
