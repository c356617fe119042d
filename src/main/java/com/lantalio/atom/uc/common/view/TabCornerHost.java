package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs (TabCornerItemView) over a body: picking a tab shows the content view that the
 * tab names and tells the listener. Tabs can carry a red dot.
 */
public class TabCornerHost extends LinearLayout {

    public interface QOnSelectedItemListener {
        void onItemSelected(View reference, int index);
    }

    /** A tab: its title, its nickname and the id of the content view it shows. */
    public static class TabItem {
        public final CharSequence name;
        public final String nickName;
        public final int layoutId;

        public TabItem(CharSequence name, String nickName, int layoutId) {
            this.name = name;
            this.nickName = nickName;
            this.layoutId = layoutId;
        }
    }

    private static final ColorStateList NORMAL_TEXT = ColorStateList.valueOf(Color.rgb(0x33, 0x33, 0x33));
    private static final ColorStateList SELECTED_TEXT = ColorStateList.valueOf(Color.rgb(0x1b, 0xa9, 0xba));

    private final List<TabCornerItemView> tabs = new ArrayList<TabCornerItemView>();
    private int bodyLayoutId;
    private int currentIndex = -1;
    private QOnSelectedItemListener selectedListener;

    public TabCornerHost(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabCornerHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The id of the view, found in the host's window, that holds the tabs' content views. */
    public void setBodyLayoutId(int bodyLayoutId) {
        this.bodyLayoutId = bodyLayoutId;
    }

    public void setSelectedListener(QOnSelectedItemListener listener) {
        this.selectedListener = listener;
    }

    /** Adds a tab; the first tab added is selected. */
    public void addTab(TabItem item) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        final TabCornerItemView tab = new TabCornerItemView(getContext(), item.nickName, VERTICAL, textSize,
                NORMAL_TEXT, SELECTED_TEXT);
        tab.setTabName(item.name);
        tab.setLayoutId(item.layoutId);
        tab.setIndex(tabs.size());
        View body = getRootView().findViewById(bodyLayoutId);
        if (body instanceof ViewGroup) {
            tab.setLayout(body.findViewById(item.layoutId));
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentIndex(tab.getIndex());
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        select(currentIndex < 0 ? 0 : currentIndex, false);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Selects the tab and tells the listener, even when it was selected already. */
    public void setCurrentIndex(int index) {
        select(index, true);
    }

    public void setCurrentIndexButNotCallListener(int index) {
        select(index, false);
    }

    public void setShowRed(int index) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setShowRed();
        }
    }

    public void setUnshowRed(int index) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setUnshowRed();
        }
    }

    private void select(int index, boolean notify) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        currentIndex = index;
        // Tabs may share one content view, so the chosen tab is updated last.
        for (int i = 0; i < tabs.size(); i++) {
            if (i != index) {
                tabs.get(i).updateSelectState(false);
            }
        }
        tabs.get(index).updateSelectState(true);
        if (notify && selectedListener != null) {
            selectedListener.onItemSelected(tabs.get(index), index);
        }
    }
}
