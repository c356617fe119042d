package com.lantalio.ochatsdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.lantalio.framework.suggestion.Pair;
import com.lantalio.ochatsdk.view.AmazingListView;

import java.util.List;

/**
 * An Adapter that provides section indexing for an AmazingListView so that the
 * list can show a pinned header for the section of the first visible item.
 */
public abstract class QIMAmazingAdapter <T> extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {

    /**
     * Log tag for subclasses; this class never logs.
     */
    public static final String TAG = QIMAmazingAdapter.class.getSimpleName();

    /**
     * This header state occurs when a header is not currently visible and doesn't need a push effect.
     */
    public static final int PINNED_HEADER_GONE = 0;

    /**
     * This header state occurs when the header should be visible and pinned to the top of the list.
     */
    public static final int PINNED_HEADER_VISIBLE = 1;

    /**
     * This state happens when the next header is about to push the current header out of view.
     */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * a section object has: the section position, the start value and the end value
     * start value: must start with 0
     * end value: must be less then the next key in the list
     * <p/>
     * <pre>example: ---|s|---------|s|------|s|------------|s|----------
     * |--key1---|--key2----|--key3--|--key4--|
     * entry-0, entry-1, entry-2, entry-3, entry-4, entry-5, entry-6, entry-7</pre>
     * <p/>
     * {@link android.widget.SectionIndexer}
     */

    @Override
    public abstract Object[] getSections();

    @Override
    public abstract int getPositionForSection(int sectionIndex);

    @Override
    public abstract int getSectionForPosition(int position);

    /**
     * Computes the state of the pinned header for the given position.
     *
     * @param position the position of the first visible item.
     * @return one of the PINNED_HEADER_* states.
     */

    public int getPinnedHeaderState(int position) {
        // A negative position or an empty adapter leaves no header to pin.
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }

        int section = getSectionForPosition(position);
        // section + 1 can be past the last section. A result of -1 is the only value read as "no
        // next section".
        int nextSectionPosition = getPositionForSection(section + 1);
        // On the last item before the next section starts, the next header pushes this one up.
        // Example: sections start at 0 and 3, so position 2 gives PUSHED_UP and positions 0 and 1
        // give VISIBLE.
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }

    /**
     * Scroll state is not needed; only onScroll moves the header.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Only an AmazingListView has a pinned header to update; other lists are ignored.
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * We just extend BaseAdapter here so we must override getView
     * and we take care of all the details of the View in our own 
     * implementation of the getAmazingView method.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View res = getAmazingView(position, convertView, parent);

        // The row shows its section header only if it is the first row of its section. Example:
        // sections start at 0 and 3, so only rows 0 and 3 get one.
        int section = getSectionForPosition(position);
        int firstPosition = getPositionForSection(section);
        bindSectionHeader(res, position, firstPosition == position);
        return res;
    }

    /**
     * getAmazingView()
     * <p/>
     * This method is very similar to the getView that we know.
     * When the convertView is not null it can be reused,
     * just fill in the values in the existing view.
     * When it is null you have to create your own view.
     * <p/>
     * This method takes care of getting the view to
     * show for the item in this position.
     *
     * @param position    the position of the item to show
     * @param convertView the view that can be reused
     * @param parent      the parent viewgroup for the new view
     * @return the view for the item on that position
     */

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * Configures the pinned header view for the given position.
     *
     * @param pinnedHeaderView pinnedHeaderView
     * @param position         position
     * @param alpha            alpha
     */
    public abstract void configurePinnedHeader(View pinnedHeaderView, final int position, final int alpha);

    protected abstract void bindSectionHeader(View view, final int position, final boolean displaySectionHeader);

    public abstract List<Pair<String, List<T>>> getData();

}
