/*
 * Bottom bar that inflates one titled item per entry in the info, styles each item and marks the
 * initial selection. A click goes through ItemClickListener, which reselects the children and
 * notifies the listener with the old and new positions. Only after that does it record the new
 * current position.
 */
package com.lantalio.atom.yis.hy.view.bottom;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.yis.hy.R;
import com.lantalio.atom.yis.hy.bean.BottomBarInfo;

public class NormalBottomBar implements BottomBar {

    private LinearLayout bottomLay;
    private OnBottomBarChangedListener listener;
    private int currPos;


    @Override
    public void init(LinearLayout bottomLay, BottomBarInfo bottomBarInfo, Typeface titleTypeface) {
        this.bottomLay = bottomLay;
        LayoutInflater layoutInflater = LayoutInflater.from(bottomLay.getContext());
        // selPosition is not checked against the list, so a value outside it leaves no item
        // selected initially.
        currPos = bottomBarInfo.selPosition;
        for (int i = 0; i < bottomBarInfo.itemInfoList.size() ; i++) {
            View view = layoutInflater.inflate(R.layout.atom_yis_layout_bottom_bar_normal_item, bottomLay, false);
            BottomBarInfo.ItemInfo itemInfo = bottomBarInfo.itemInfoList.get(i);
            BottomBarUtil.setViewBack(view, itemInfo);
            TextView textView = (TextView) view.findViewById(R.id.atom_yis_bottom_item_title_txt);
            BottomBarUtil.setTextColor(textView, itemInfo);
            textView.setText(itemInfo.getTitle());
            textView.setOnClickListener(new ItemClickListener(i, bottomLay));
            if (i == currPos) {
                // The initial selection marks only the title view, whereas setCurrItem later
                // selects the whole item view, which Android passes down to its children.
                textView.setSelected(true);
            }
            bottomLay.addView(view);
        }
    }

    @Override
    public void setOnChangedListener(OnBottomBarChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrItem(int pos) {
        // Selects the child at pos and deselects every other child, so a pos out of range
        // deselects all of them; this relies on bottomLay holding only item views.
        for (int i = 0; i < bottomLay.getChildCount(); i++) {
            View child = bottomLay.getChildAt(i);
            child.setSelected(pos == i);
        }

    }

    class ItemClickListener extends OnBottomItemClickListener {

        public ItemClickListener(int itemPos, ViewGroup bottomLay) {
            super(itemPos, bottomLay);
        }

        @Override
        void onItemClick(int pos) {
            // A click on the item that is already current is ignored, so the listener hears only
            // real changes.
            if (currPos == pos) {
                return;
            }
            setCurrItem(pos);
            if (listener != null) {
                // currPos still holds the old position here, which is why it is updated after the
                // callback; moving from 0 to 2 reports (0, 2).
                listener.onBottomBarChanged(currPos, pos);
            }
            currPos = pos;
        }
    }

}
