/*
 * Supplies CommonTabBarView with the tab count, the entity at each index, and a view to create and
 * rebind for each index.
 */
package com.lantalio.llama.qdesign.cityList.tabbar;

import android.view.View;

import java.util.List;

public interface TabBarAdapter {
    View getItemView(int index);
    void bindItemView(CommonTabBarView.TabEntity entity, View v, int index);
    int getTabsCount();
    CommonTabBarView.TabEntity getTab(int index);
    void setData(List<CommonTabBarView.TabEntity> tabs);
}
