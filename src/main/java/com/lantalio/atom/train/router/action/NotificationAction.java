/*
 * For "/showNotification", posts a sale-reminder notification whose tap opens railway/ota with the
 * route's fragmentInfo param. Each call takes a new id from a stored counter. Afterwards it
 * deletes the stored entry named by removeKey.
 */
package com.lantalio.atom.train.router.action;

import android.content.Intent;
import android.net.Uri;

import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.utils.SystemServerUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import java.util.HashMap;

@Router(host = TrainRouterManager.HOST, path = NotificationAction.PATH)
public class NotificationAction extends ParsedRouterAction {
    static final String PATH = "/showNotification";
    @Override
    protected void run(RouterContext routerContext, RouterParams routerParams,TrainRouterManager.ParsedRouterInfo parsedRouterInfo, ResultCallback resultCallback) {
        // The counter defaults to 10000 and is stored incremented. The incremented value is the id
        // used, so the first call stores and shows 10001.
        int currentNotificationId = (int)StoreManager.getInstance().get("REMIND_SALE_CURRENT_NOTIFICATION_ID", 10000);
        StoreManager.getInstance().put("REMIND_SALE_CURRENT_NOTIFICATION_ID", currentNotificationId + 1);
        HashMap<String, String> infoParams = parsedRouterInfo.params;
        // The app's own launcher icon is used as the notification icon.
        int drawableId = UIUtil.getContext().getApplicationInfo().icon;
        String notifiContent = infoParams.get("notifiContent");
        StringBuilder builder = new StringBuilder();
        // fragmentInfo is appended without re-encoding; a missing value appends the text "null".
        builder.append(VDNSDispatcher.PHONE_SCHEME).append("railway").append("/").append("ota").append("?")
                .append("fragmentInfo").append("=").append(infoParams.get("fragmentInfo"));
        String jumpPath = builder.toString();
        //点击的通知中拿到的跳转链接
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpPath));
        SystemServerUtil.showNotification(UIUtil.getContext(), currentNotificationId + 1, drawableId, "开售提醒", notifiContent, intent);
        // The removeKey param names a store entry to delete once the notification is posted.
        StoreManager.getInstance().remove(infoParams.get("removeKey"));
    }
}
