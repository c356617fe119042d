/*
 * Defines the router action names and forwards each action it receives, unchanged, to the plugin
 * handler of the web view that sent it, which performs the navigation. Back navigation itself is
 * carried out through RouterManager and RouterParams.
 */
package com.lantalio.atom.yis.hy.plugin.router;

import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class RouterPlugin implements HyPlugin {

    /**
     * 本地路由
     */
    public static final String OPEN = "router.open";
    /**
     * 返回到指定位置的路由
     */
    public static final String BACK = "router.back";
    /**
     * 返回指定位置后继续打开一个新webview页面
     */
    public static final String BACK_OPEN = "router.backThenOpen";
    /**
     * 返回到最初位置
     */
    public static final String HOME = "router.home";

    /**
     * 直接退出应用
     */
    public static final String EXIT = "router.exit";
    public static final String GOTO = "router.goto";

    /**
     * The annotation name joins action strings with " | ", the same form the popup and refresh
     * plugins use.
     */
    @Override
    @PluginAnnotation(name = OPEN + " | " + BACK + " | " + GOTO + " | " + HOME)
    public void receiveJsMsg(JSResponse res, String action) {
        res.getContextParam().hyView.getPluginHandler().receive(action, res);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }
}
