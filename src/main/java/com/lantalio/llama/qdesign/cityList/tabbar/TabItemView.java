/*
 * Renders one tab by inflating a layout that holds a title and an underline view. It shows the
 * entity's name, colours the title by selection state, and shows the underline only while the tab
 * is selected.
 */
package com.lantalio.llama.qdesign.cityList.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.llama.qdesign.R;

public class TabItemView extends LinearLayout {


    public TabItemView(Context context) {
        super(context);
        init(context);
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    Context context;
    TextView titleView;
    View lineView;

    private void init(Context context) {
        this.context = context;
        // Attaches the inflated layout as children of this view, so the findViewById calls below
        // search within it.
        inflate(this.context, R.layout.layout_common_tab_item, this);
        titleView = findViewById(R.id.atom_flight_tab_item_tv);
        lineView = findViewById(R.id.atom_flight_tab_item_line);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setData(CommonTabBarView.TabEntity entity) {
        // A null entity hides the whole item. Nothing in this class makes it visible again, and
        // update does not touch the item's visibility.
        if (entity == null) {
            setVisibility(GONE);
            return;
        }
        titleView.setText(entity.name);
        titleView.setTextColor(Color.parseColor(entity.selected ? "#00CAD8" : "#333333"));
        lineView.setVisibility(entity.selected ? VISIBLE : GONE);
    }

    /**
     * Renders the same way as setData but skips the null check and the visibility change.
     * SampleTabBarAdapter calls it on every rebind, so entity must be non-null.
     */
    public void update(CommonTabBarView.TabEntity entity) {
        titleView.setText(entity.name);
        titleView.setTextColor(Color.parseColor(entity.selected ? "#00CAD8" : "#333333"));
        lineView.setVisibility(entity.selected ? VISIBLE : GONE);
    }
}
