/*
 * Abstract base for list adapters whose rows fall into sections; it also serves as the list's
 * scroll listener and section indexer. Subclasses supply the row views and the mapping between
 * positions and sections. getView builds a row and then lets the subclass style it as a section
 * head or not. Scrolling passes the first visible position to an AmazingListView.
 */
package com.lantalio.atom.uc.misc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.lantalio.atom.uc.common.view.AmazingListView;

public abstract class SectionIndexAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {

    public static final String TAG = "b";

    public abstract View getRowView(int position, View convertView);

    public abstract void bindRowView(View view, int index, int position);

    /**
     * 返回0表示无效位置，2表示该分组的最后一项，1表示其他项
     */
    public final int getRowViewType(int position) {
        // Example with sections starting at positions 0, 3 and 7: position 2 is in section 0, and
        // the next section starts at 3, so position 2 is that section's last row and gets 2. When
        // getPositionForSection returns -1 for the next section, no row is marked as last.
        if ((position < 0) || (getCount() == 0)) {
            return 0;
        }
        int section = getSectionForPosition(position);
        
        int nextSection = section + 1;
        int nextSectionPosition = getPositionForSection(nextSection);
        if ((nextSectionPosition != -1) && (position == nextSectionPosition - 1)) {
            return 2;
        }
        return 1;
    }

    protected abstract void bindSectionRow(View view, int index, boolean bl);

    @Override
    public abstract int getPositionForSection(int sectionIndex);

    @Override
    public abstract int getSectionForPosition(int position);

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Other list types are ignored, so the adapter can be attached to any AbsListView.
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getRowView(position, convertView);
        // The flag is true only for a section's first row, found by mapping the position to its
        // section and back. With sections at 0 and 3, position 3 gives true and position 4 gives
        // false.
        bindSectionRow(view, position, getPositionForSection(getSectionForPosition(position)) == position);
        return view;
    }
}
