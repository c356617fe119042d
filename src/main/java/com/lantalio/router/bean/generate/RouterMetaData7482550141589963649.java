/*
 * Returns a newly built list of router entries that all carry "railway" as their fourth field and
 * an empty third field. There are seventeen ACTION entries, one for each class listed from the
 * train router action package, plus one GROUP_MANAGER entry. The fifth field differs from action
 * to action and begins with a slash, except for the default action and the manager, which leave it
 * empty. Because a new list is built on every call, a caller may change the returned list without
 * affecting what later calls return.
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData7482550141589963649 {
    public static ArrayList<RouterMeta> getRouterMetaList() {
        ArrayList<RouterMeta> routerMetaList = new ArrayList<RouterMeta>();
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.DebugAction", "", "railway", "/traindebug"));
        // DefaultAction is the only ACTION entry in this list whose fifth field is empty.
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.DefaultAction", "", "railway", ""));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.DeliverTicketsAction", "", "railway", "/DeliverTickets"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.DialogAction", "", "railway", "/showDialog"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.JumpAction", "", "railway", "/jump"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.MainAction", "", "railway", "/main"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.MonitorAction", "", "railway", "/monitor"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.OrderDetailAction", "", "railway", "/orderDetail"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.OrderFillAction", "", "railway", "/bookingFromSearch"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.PayFinishAction", "", "railway", "/payFinish"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.SMSAction", "", "railway", "/sms"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.WXPayAction", "", "railway", "/wxpay"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.WeChatShareAction", "", "railway", "/wechatShare"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.WifiAction", "", "railway", "/wifi"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.NotificationAction", "", "railway", "/showNotification"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.ForceDestroyWorkerAction", "", "railway", "/worker12306"));
        routerMetaList.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.OtaAction", "", "railway", "/ota"));
        // This is the only entry typed GROUP_MANAGER rather than ACTION. It names
        // TrainRouterManager and is added last, after all seventeen actions.
        routerMetaList.add(new RouterMeta("GROUP_MANAGER", "com.lantalio.atom.train.router.TrainRouterManager", "", "railway", ""));
        return routerMetaList;
    }
}
