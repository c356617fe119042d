/*
 * Builds a horizontal row of clickable swipe-menu buttons from a SwipeMenu and reports taps to a
 * listener. The menu constructor walks the menu items in order. It wraps each item in a vertical,
 * centred LinearLayout whose view id is the item's index, holding an optional icon above an
 * optional title. Clicks are forwarded only while the attached SwipeMenuLayout reports itself
 * open, so setLayout must be called before any click arrives.
 */
package com.lantalio.atom.im.view.swipemenulistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private SwipeMenuListView listView;
    private SwipeMenuLayout layout;
    private SwipeMenu menu;
    private OnSwipeItemClickListener onSwipeItemClickListener;
    /**
     * Row position this menu belongs to; it is only stored and returned here and is set from
     * outside.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The standard view constructors leave menu, listView and layout null and add no item views;
     * only the SwipeMenu constructor builds buttons.
     */
    public SwipeMenuView(Context context) {
        super(context);
    }

    public SwipeMenuView(Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuView(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeMenuView(Context context,
            AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.listView = listView;
        this.menu = menu;
        // The running index becomes each button's id, so three items get ids 0, 1 and 2, and
        // onClick can report which one was tapped.
        int i = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            addItemView(item, i);
            i++;
        }
    }

    private void addItemView(SwipeMenuItem item, int idx) {
        // Width comes from the item and height fills the row; the margin set below changes this
        // same params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.getWidth(),
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(idx);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        // A zero top margin leaves the default margins; any other value sets only the top side,
        // e.g. 12 gives margins 0, 12, 0, 0.
        if(item.getMarginTop() != 0) {
            params.setMargins(0, item.getMarginTop(), 0, 0);
        }
        addView(parent);

        // Icon and title are each optional, so an item with neither yields an empty but still
        // clickable box; when both exist the icon is added first and sits above the title.
        if (item.getIcon() != null) {
            parent.addView(createIconView(item));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitleView(item));
        }

    }

    private ImageView createIconView(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private TextView createTitleView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the row is closed or no listener is set; v.getId() is the index
        // assigned in addItemView, and layout must already be set through setLayout.
        if (onSwipeItemClickListener != null && layout.isOpen()) {
            onSwipeItemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onSwipeItemClickListener;
    }

    public void setOnSwipeItemClickListener(
            OnSwipeItemClickListener onSwipeItemClickListener) {
        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }

    public void setLayout(SwipeMenuLayout mLayout) {
        this.layout = mLayout;
    }

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

}
