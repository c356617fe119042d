/*
 * Forwards popup.show and popup.hide unchanged to the plugin handler of the web view that sent
 * them, so that handler does the actual showing and hiding; the lifecycle hooks are empty.
 */
package com.lantalio.atom.yis.hy.plugin.popup;

import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * 浮层控制
 */
public class PopupPlugin implements HyPlugin {
    public static final String SHOW = "popup.show";
    public static final String HIDE = "popup.hide";

    @Override
    @PluginAnnotation(name = SHOW + " | " + HIDE)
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
