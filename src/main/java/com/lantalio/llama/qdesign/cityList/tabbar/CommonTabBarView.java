/*
 * Horizontal tab strip that asks a TabBarAdapter for one child view per tab entity, binds it, and
 * reports clicks to a TabSelectedChangedListener. The adapter owns the tab list, and rebinding
 * pairs child i with adapter tab i. Selection lives only in each entity's selected flag:
 * setTabSelected rewrites the flags, then notifyDataSetChanged rebinds every child so the views
 * follow.
 */
package com.lantalio.llama.qdesign.cityList.tabbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.List;

public class CommonTabBarView extends LinearLayout {
    private static final String logTag = "CommonTabBarView";
    private TabSelectedChangedListener selectedChangedListener;

    private Context context;
    private TabBarAdapter adapter;

    public CommonTabBarView(Context context) {
        super(context);
        init(context);
    }

    public CommonTabBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTabBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSelectedChangedListener(TabSelectedChangedListener selectedChangedListener) {
        this.selectedChangedListener = selectedChangedListener;
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        // Every constructor installs SampleTabBarAdapter, so a replacement set through setAdaper
        // has to come before initTabs to shape the built views.
        adapter = new SampleTabBarAdapter(this.context);
    }

    public void initTabs(List<TabEntity> tabs, TabSelectedChangedListener selectedChangedListener) {
        if (adapter == null) {
            QLog.w(logTag, "adaper == null,请检查！");
            return;
        }
        // The adapter receives the list before the empty check. A null or empty list therefore
        // still replaces its data, while the old child views stay because the method returns
        // before removeAllViews.
        adapter.setData(tabs);

        if (selectedChangedListener != null) {
            setSelectedChangedListener(selectedChangedListener);
        }

        if (ArrayUtils.isEmpty(tabs)) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            // Null entries get no child view. Since notifyDataSetChanged pairs child i with tab i,
            // that pairing holds only for lists without nulls.
            if (tabs.get(i) != null) {
                final int index = i;
                View v = adapter.getItemView(i);
                adapter.bindItemView(tabs.get(i), v, i);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so a listener set after initTabs still
                        // receives clicks. A click only reports the tab and does not change any
                        // selected flag, so the listener must call setTabSelected for the views to
                        // change.
                        if (CommonTabBarView.this.selectedChangedListener != null) {
                            CommonTabBarView.this.selectedChangedListener.tabSelected(index, tabs.get(index));
                        }
                    }
                });

                addView(v);
            }
        }
    }

    public void initTabs(List<TabEntity> tabs) {
        initTabs(tabs, null);
    }

    public void setTabSelected(boolean isManual, int index) {
        // Out-of-range indexes and an empty adapter are ignored without any change.
        if (adapter.getTabsCount() == 0 || index < 0 || index >= adapter.getTabsCount()) return;
        //更新状态
        for (int i = 0; i < adapter.getTabsCount(); i++) {
            adapter.getTab(i).selected = i == index;
        }
        //更新视图
        notifyDataSetChanged();
        // With isManual true the views update silently. With false the listener is also notified:
        // setTabSelected(false, 2) marks tab 2 and then calls tabSelected(2, tab).
        if (selectedChangedListener != null && !isManual) {
            selectedChangedListener.tabSelected(index, adapter.getTab(index));
        }
    }

    public void notifyDataSetChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null) {
                adapter.bindItemView(adapter.getTab(i), v, i);
            }
        }
    }

    /**
     * Returns the first selected index, and returns 0 both when no tab is selected and when there
     * are no tabs.
     */
    public int getSelectedIndex() {
        if (adapter.getTabsCount() == 0) {
            return 0;
        }
        for (int i = 0; i < adapter.getTabsCount(); i++) {
            if (adapter.getTab(i).selected) {
                return i;
            }
        }
        return 0;
    }

    public static interface TabSelectedChangedListener {
        void tabSelected(int index, TabEntity entity);
    }

    public static class TabEntity {
        public String name;
        public boolean selected;
        public Rect rect;

        public TabEntity(String name, boolean selected, Rect rect) {
            this.name = name;
            this.selected = selected;
            this.rect = rect;
        }
    }

    public TabBarAdapter getAdaper() {
        return adapter;
    }

    public void setAdaper(TabBarAdapter adaper) {
        this.adapter = adaper;
    }
}
