/*
 * Sets up a page's bottom bar. initBottomBar stores the container, makes it visible, horizontal
 * and 40dp high, and lets BottomBarManager build the bar from the given info. receive ignores
 * every plugin message, so the bar is only changed through initBottomBar.
 */
package com.lantalio.atom.yis.hy.view.pluginhandler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.atom.yis.hy.bean.BottomBarInfo;
import com.lantalio.atom.yis.hy.util.DensityUtil;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.hy.view.bottom.BottomBar;
import com.lantalio.atom.yis.hy.view.bottom.BottomBarManager;
import com.lantalio.hy.context.PluginHandler;

/**
 * 底部操作栏处理
 */
public class BottomBarPluginHandler implements PluginHandler {

    private LinearLayout bottomContainer;
    private YisView yisView;


    public BottomBarPluginHandler(YisView yisView) {
        this.yisView = yisView;
    }

    public BottomBar initBottomBar(LinearLayout bottomContainer, BottomBarInfo bottomBarInfo){
        this.bottomContainer = bottomContainer;
        return initBottomItem(bottomBarInfo);
    }

    private BottomBar initBottomItem(BottomBarInfo bottomBarInfo) {
        bottomContainer.setVisibility(View.VISIBLE);
        // The container must already have layout params, for example from being attached to a
        // parent, or this throws NullPointerException. The height is changed on that params object
        // and applies at the next layout pass.
        ViewGroup.LayoutParams params = bottomContainer.getLayoutParams();
        params.height = DensityUtil.dip2px(bottomContainer.getContext(),40);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        return BottomBarManager.getBottomBar(bottomContainer, bottomBarInfo);
    }

    @Override
    public void receive(String pluginName, Object respObj) {
    }
}
