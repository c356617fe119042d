/*
 * Forwards pageRefresh.setAttr and pageRefresh.finish unchanged to the plugin handler of the
 * sending web view, which does the refresh work; the lifecycle hooks are empty.
 */
package com.lantalio.atom.yis.hy.plugin.refresh;

import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

public class PageRefreshPlugin implements HyPlugin {

    public static final String SET_ATTR = "pageRefresh.setAttr";
    public static final String FINISH = "pageRefresh.finish";

    @Override
    @PluginAnnotation(name = SET_ATTR + " | " + FINISH)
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
