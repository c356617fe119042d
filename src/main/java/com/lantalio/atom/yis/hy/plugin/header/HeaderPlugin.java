/*
 * Forwards the three navigation and refresh JS actions, unchanged, to the plugin handler of the
 * web view held in the response's context, so that view's handler decides how each action is
 * carried out.
 */
package com.lantalio.atom.yis.hy.plugin.header;

import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class HeaderPlugin implements HyPlugin{

    // 对应js key-value pair
    public static final String REFRESH="navigator.refresh";
    public static final String DISPLAY_STATUS="navigation.displayStatus";
    public static final String DISPLAY="navigation.display";

    /**
     * The name joins the three keys with "|", giving
     * "navigation.display|navigation.displayStatus|navigator.refresh"; action is passed on as
     * received so the handler can tell the three apart.
     */
    @Override
    @PluginAnnotation(name = DISPLAY+"|"+DISPLAY_STATUS+"|"+REFRESH)
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        //navigation处理原理：需要获取到响应的viewHolder，并给出实现才能执行相关handler
        jsResponse.getContextParam().hyView.getPluginHandler().receive(action, jsResponse);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

}
