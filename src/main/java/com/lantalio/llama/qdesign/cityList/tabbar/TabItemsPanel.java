/*
 * Horizontally scrolling tab strip. The constructors inflate a layout whose LinearLayout child
 * holds one view per ITabItemView. bindData fills that container and the items list together, and
 * each tab view's click listener selects that tab and then passes it to the shared click action.
 * selectedTab is the shared selection state: selectTab updates every item, while updateSelection
 * only swaps the previous tab and the new one. The activeTab methods select by tag or by index and
 * then post a scroll, so the tab's screen position is read after pending layout work.
 */
package com.lantalio.llama.qdesign.cityList.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.llama.qdesign.R;

import java.util.ArrayList;
import java.util.List;

public class TabItemsPanel extends HorizontalScrollView {
    private int              minItemWidth;

    private ITabItemView     selectedTab;
    private List<ITabItemView> items;
    private LinearLayout     itemsContainer;
    private Action<ITabItemView> itemClickAction;
    /**
     * When true, later bindData calls give every tab weight 1 and width -1, so the tabs share the
     * viewport width.
     */
    public boolean isBalanceWeightMode;
    /**
     * Gap in pixels, used as the right margin after each tab except the last; 0 or less adds no
     * margin.
     */
    private int itemInterval = 0;
    /**
     * Set by smoothPanel(int), activeTabbyScroll and setScroll, and read through isScroll.
     */
    private boolean scrolling;

    public TabItemsPanel(Context context) {
        super(context);
        initViews();
    }

    public TabItemsPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public TabItemsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public int getSize() {
        return items != null ? items.size() : 0;
    }

    /**
     * Selects the first tab whose getIden equals tag, then posts smoothPanel so the position is
     * measured after layout. Returns null for a null tag, no match, or no bound items.
     */
    public ITabItemView activeTab(String tag) {
        if (items != null) {
            for (final ITabItemView tab : items) {
                if (tag != null && tag.equals(tab.getIden())) {
                    selectTab(tab);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            smoothPanel(tab);
                        };
                    });
                    return tab;
                }
            }
        }
        return null;
    }

    /**
     * A negative screen x scrolls left by that amount. An x past the screen width scrolls right by
     * x - screenWidth + tabWidth: for a 1080 px screen, a tab at x 1200 with width 200 scrolls
     * 320. Any other x leaves the panel where it is.
     */
    public void smoothPanel(ITabItemView tab) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int[] location = new int[2];
        View tabview = ((View) tab);
        tabview.getLocationOnScreen(location);
        if (location[0] < 0) {
            smoothScrollBy(location[0], 0);
        }
        if (location[0] > metrics.widthPixels) {
            smoothScrollBy(location[0] - metrics.widthPixels + tabview.getWidth(), 0);
        }
    }

    /**
     * Looks the view up in the container rather than in items, so children must be in items order.
     * Off either screen edge, it calls scrollTo with x minus BitmapHelper.dip2px(14) and sets
     * scrolling; otherwise it clears scrolling.
     */
    public void smoothPanel(final int position) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        View tabview = ((View) (ITabItemView) itemsContainer.getChildAt(position));
        int[] location = new int[2];
        tabview.getLocationOnScreen(location);
        if (location[0] < 0 || location[0] > metrics.widthPixels) {
            scrollTo(location[0] - BitmapHelper.dip2px(14), 0);
            scrolling = true;
        } else {
            scrolling = false;
        }
    }

    public boolean isScroll(){
        return scrolling;
    }

    public void setScroll(boolean flag){
        scrolling = flag;
    }

    public void setBalanceWeightMode(boolean isBalanceWeightMode) {
        // Fill-viewport is turned on even when the flag is false, so the container is stretched to
        // at least the panel width.
        setFillViewport(true);
        this.isBalanceWeightMode = isBalanceWeightMode;
    }

    public void setItemInterval(int itemInterval) {
        this.itemInterval = itemInterval;
    }

    /**
     * Swaps the selection from the current tab to items[position]. With more than 7 tabs only,
     * smoothPanel(position) runs 500 ms later. Returns null when nothing is bound.
     */
    public ITabItemView activeTab(final int position) {
        if (items != null) {
            updateSelection(selectedTab, items.get(position));
            if (items.size() > 7) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothPanel(position);
                    }
                }, 500);
            }
            return items.get(position);
        }
        return null;
    }

    public ITabItemView activeTabbyScroll(final int index) {
        // Set first, so it stays true even when null is returned for an out-of-range index.
        scrolling = true;
        if (items != null && items.size() > index) {
            updateSelection(selectedTab, items.get(index));
            // Unlike smoothPanel(int), the delayed task calls scrollTo whether or not the tab is
            // already on screen.
            if (items.size() > 7) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        View tabview = ((View) (ITabItemView) itemsContainer.getChildAt(index));
                        int[] location = new int[2];
                        tabview.getLocationOnScreen(location);
                        scrollTo(location[0] - BitmapHelper.dip2px(14), 0);
                    }
                }, 500);
            }
            return items.get(index);
        }
        return null;
    }

    public ITabItemView getItemView(int index) {
        if(items != null) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Only the old and new tabs are notified, so this relies on selectedTab being the one selected
     * item. newItem must be non-null.
     */
    private void updateSelection(ITabItemView oldItme, ITabItemView newItem) {
        if (oldItme != null) {
            oldItme.onUnSelected();
        }

        newItem.onSelected();
        this.selectedTab = newItem;
    }

    public void bindData(List<ITabItemView> datas) {
        bindData(datas, 0);
    }

    /**
     * The flag is passed as useLayoutParams, not as isScroll: false adds tabs with the container's
     * default layout params.
     */
    public void bindData(List<ITabItemView> datas, boolean isScroll) {
        bindData(datas, 0, false, isScroll);
    }

    /** 指定Tab数据和数量时，自动计算Tab的宽度 */
    public void bindDataForNum(List<ITabItemView> datas, int displayNum) {
        bindDataForNum(datas, displayNum, false);
    }

    /**
     * Divides the panel width by displayNum, capped at the tab count; the display width is used
     * when the panel is unmeasured (width 0). Example: 1080 px with 5 tabs and displayNum 4 gives
     * 270 per tab, and 3 tabs give 360.
     */
    public void bindDataForNum(List<ITabItemView> datas, int displayNum, boolean isScroll) {

        int itemWidth = getWidth();
        if (itemWidth == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            itemWidth = wm.getDefaultDisplay().getWidth();
        }
        displayNum = datas.size() < displayNum ? datas.size() : displayNum;
        itemWidth = itemWidth / displayNum;

        bindData(datas, itemWidth, isScroll, true);
    }

    public void bindData(List<ITabItemView> datas, int itemWidth) {
        bindData(datas, itemWidth, false, true);
    }

    public void bindData(List<ITabItemView> datas, int itemWidth, boolean isScroll) {
        bindData(datas, itemWidth, isScroll, true);
    }

    /**
     * Clears the container and keeps the datas list itself as items, so later selection and
     * lookups read that same list.
     */
    public void bindData(List<ITabItemView> datas, int itemWidth, boolean isScroll, boolean useLayoutParams) {
        itemsContainer.removeAllViews();
        this.items = datas;
        this.minItemWidth = itemWidth;

        ITabItemView item;
        View itemView;
        // -2 is WRAP_CONTENT; the -1 height below is MATCH_PARENT.
        int viewWidth = -2;
        for (int i = 0; i < datas.size(); i++) {
            item = datas.get(i);
            final ITabItemView tab = item;
            itemView = tab.getItemView();
            itemView.setMinimumWidth(itemWidth);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWidth, -1);
            // A fixed width only in scroll mode; otherwise the tab wraps its content, with
            // itemWidth as its minimum width.
            if (isScroll) {
                lp.width = itemWidth;
            }

            // Checked after scroll mode, so weight mode overrides a fixed width.
            if (isBalanceWeightMode) {
                lp.weight = 1;
                lp.width = -1;
            }

            // 设置间距
            if (itemInterval > 0) {
                // The last tab gets no right margin, so the strip ends flush.
                lp.rightMargin = i == datas.size() - 1 ? 0 : itemInterval;
            }

            // Without layout params, the width, weight and margin set above are not applied.
            if (useLayoutParams) {
                itemsContainer.addView(itemView, lp);
            } else {
                itemsContainer.addView(itemView);
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectTab updates every tab before the action runs.
                    selectTab(tab);
                    if (itemClickAction != null) {
                        itemClickAction.execute(tab);
                    }
                }
            });
        }
    }

    /**
     * Appends one tab without clearing the container, creating items on first use. Its click
     * handler calls updateSelection, so only the previous tab and the clicked tab are notified.
     */
    public void bindData(ITabItemView item) {
        final ITabItemView tab = item;
        View itemView = item.getItemView();
        itemsContainer.addView(itemView);
        if(items == null) {
            items = new ArrayList<ITabItemView>();
        }
        items.add(item);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(selectedTab, tab);
                if(itemClickAction != null) {
                    itemClickAction.execute(tab);
                }
            }
        });
    }

    public void bindData(ITabItemView item, Action<ITabItemView> action) {
        bindData(item);
        // Replaces the single action that every tab's click handler reads at click time.
        itemClickAction = action;
    }

    /**
     * Clears the tab container and drops the old tabs from items.
     */
    @Override
    public void removeAllViews() {
        itemsContainer.removeAllViews();
        // With items null, getSize returns 0 and the activeTab methods return null until data is
        // bound again.
        items = null;
    }

    /**
     * Compares by reference and needs items to be non-null. If item is not in the list, every tab
     * is unselected and selectedTab keeps its old value.
     */
    private void selectTab(ITabItemView item) {
        for (ITabItemView tab : items) {
            if (tab == item) {
                selectedTab = tab;
                tab.onSelected();
            } else {
                tab.onUnSelected();
            }
        }
    }

    public void setOnItemClickListener(Action<ITabItemView> clickListener) {
        this.itemClickAction = clickListener;
    }

    /**
     * Every constructor calls this, so itemsContainer is set before any bindData call.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ctl_tabitemspanel, this);
        this.itemsContainer = (LinearLayout) findViewById(R.id.qd_panelItems);
        super.setHorizontalScrollBarEnabled(false);
    }

}
