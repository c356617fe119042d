/*
 * Default TabBarAdapter that builds a TabItemView for each tab and refreshes it with that tab's
 * name and selection state.
 */
package com.lantalio.llama.qdesign.cityList.tabbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class SampleTabBarAdapter implements TabBarAdapter {

    private List<CommonTabBarView.TabEntity> tabs;
    private Context context;

    public SampleTabBarAdapter(Context context) {
        this.context = context;
    }

    public SampleTabBarAdapter(Context context, List<CommonTabBarView.TabEntity> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public View getItemView(int index) {
        TabItemView itemLayout = new TabItemView(context);
        itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        itemLayout.setData(tabs.get(index));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every item has width wrap_content with weight 1, so the horizontal CommonTabBarView
        // shares its spare row width equally among the tabs.
        params.weight = 1f;
        itemLayout.setLayoutParams(params);
        return itemLayout;
    }

    @Override
    public void bindItemView(CommonTabBarView.TabEntity entity, View v, int index) {
        // The cast means v must be a view created by getItemView.
        TabItemView itemLayout = (TabItemView) v;
        itemLayout.update(entity);
    }

    @Override
    public int getTabsCount() {
        // A list that was never set counts as zero tabs, which makes CommonTabBarView skip
        // selection changes.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CommonTabBarView.TabEntity getTab(int index) {
        return tabs.get(index);
    }

    @Override
    public void setData(List<CommonTabBarView.TabEntity> tabs) {
        this.tabs = tabs;
    }
}
