/*
 * Factory that builds a NormalBottomBar, initialised from the given layout and info with a null
 * title typeface.
 */
package com.lantalio.atom.yis.hy.view.bottom;

import android.widget.LinearLayout;

import com.lantalio.atom.yis.hy.bean.BottomBarInfo;

public class BottomBarManager {

    public static BottomBar getBottomBar(LinearLayout bottomLay, BottomBarInfo bottomBarInfo) {
        BottomBar bottomBar = new NormalBottomBar();
        bottomBar.init(bottomLay, bottomBarInfo, null);
        return bottomBar;
    }

}
