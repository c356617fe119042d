/*
 * Builds the route entries for host "railway", all with an empty scheme. There is one
 * GROUP_MANAGER entry and one DefaultAction entry, both with an empty path, and the remaining
 * entries are ACTION classes keyed by distinct paths. Each call returns a new list in the order
 * written. All entries meet checkSelf's rules because the host is set and every path is empty or
 * starts with "/".
 */
package com.lantalio.router.bean.generate;

import com.lantalio.router.bean.RouterMeta;

import java.util.ArrayList;

public final class RouterMetaData5706597651603894017 {

  public static ArrayList<RouterMeta> getRouterMetaList() {
    ArrayList<RouterMeta> list = new ArrayList<>();
    // A GROUP_MANAGER entry with an empty path binds the class to the whole railway host.
    list.add(new RouterMeta("GROUP_MANAGER", "com.lantalio.atom.train.router.TrainRouterManager", "", "railway", ""));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.DebugAction", "", "railway", "/traindebug"));
    // This ACTION entry also has an empty path, so the host with no path has two entries that
    // differ only in type.
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.DefaultAction", "", "railway", ""));
    // Paths are kept as written, including mixed case such as "/DeliverTickets".
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.DeliverTicketsAction", "", "railway", "/DeliverTickets"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.DialogAction", "", "railway", "/showDialog"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.ForceDestroyWorkerAction", "", "railway", "/worker12306"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.JumpAction", "", "railway", "/jump"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.MainAction", "", "railway", "/main"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.MonitorAction", "", "railway", "/monitor"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.NotificationAction", "", "railway", "/showNotification"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.OrderDetailAction", "", "railway", "/orderDetail"));
    // The path is not derived from the class name, so OrderFillAction answers to
    // "/bookingFromSearch".
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.OrderFillAction", "", "railway", "/bookingFromSearch"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.OtaAction", "", "railway", "/ota"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.PayFinishAction", "", "railway", "/payFinish"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.SMSAction", "", "railway", "/sms"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.WXPayAction", "", "railway", "/wxpay"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.WeChatShareAction", "", "railway", "/wechatShare"));
    list.add(new RouterMeta("ACTION", "com.lantalio.atom.train.router.action.WifiAction", "", "railway", "/wifi"));
    return list;
  }
}
