/*
 * Opens the device's SMS app with a recipient and body taken from the route, sending an
 * ACTION_SENDTO intent through the router context.
 */
package com.lantalio.atom.train.router.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import java.util.HashMap;

/**
 * description: 打开短信应用发送短信
 */
@Router(host = "railway", path = SMSAction.PATH)
public class SMSAction extends ParsedRouterAction {

    public static final String PATH = "/sms";

    @Override
    protected void run(RouterContext context, RouterParams strandParams, TrainRouterManager.ParsedRouterInfo info, ResultCallback callback) {
        HashMap<String, String> params = info.params;
        String dataStr = params.get("recipient");
        String textStr = params.get("body");
        // The recipient is appended as-is after the smsto: scheme, and the sms_body extra carries
        // the prefilled message text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dataStr));
        intent.putExtra("sms_body", textStr);
        // Failures are shown as a short toast rather than thrown: one message when no app handles
        // the intent, another for a SecurityException.
        try {
            context.startActivity(intent, strandParams);
        } catch (android.content.ActivityNotFoundException ex) {
            UIUtil.showShortToast("未找到短信应用");
        } catch (SecurityException e) {
            UIUtil.showShortToast("未获取短信权限");
        }
    }
}
