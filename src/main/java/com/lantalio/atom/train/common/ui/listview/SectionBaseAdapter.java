/*
 * Every ListView call here goes through getCount, getView, getItem, getItemId or getItemViewType,
 * which are final. Each one turns the flat position into a section and an offset by walking the
 * sections' row counts, one header plus its items per section. It then hands off to the subclass's
 * per-section methods. The section count, the per-section item counts, the total and the
 * position-to-section lookups are cached, so a subclass must call notifyDataSetChanged or
 * clearCache after its data changes and before the list reads it again.
 */
package com.lantalio.atom.train.common.ui.listview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * A list adapter of sections: each section is a header row followed by its item rows. Subclasses
 * give the sections, their items and views; this maps list positions to (section, position) and
 * back, and caches the counts until clearCache (or a data change).
 */
public abstract class SectionBaseAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Headers report getItemViewTypeCount() plus this value, so with the defaults an item is type
     * 0 and a header is type 1, even though both constants are 0.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 0;

    /** List position to its section, and section to its number of items. */
    private final SparseArray<Integer> mSectionCache = new SparseArray<>();
    private final SparseArray<Integer> mSectionCountCache = new SparseArray<>();
    /**
     * -1 means "not computed yet" for both mCount and mSectionCount, and clearCache resets them to
     * it.
     */
    private int mCount = -1;
    private int mSectionCount = -1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public void notifyDataSetChanged() {
        // The caches are dropped before the list is told, so its calls back into getCount and
        // getView see the new data.
        clearCache();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clearCache();
        super.notifyDataSetInvalidated();
    }

    /**
     * Call this after changing the data without a notify call, or counts and section lookups stay
     * those of the old data.
     */
    public void clearCache() {
        mSectionCache.clear();
        mSectionCountCache.clear();
        mCount = -1;
        mSectionCount = -1;
    }

    @Override
    public final int getCount() {
        if (mCount >= 0) {
            return mCount;
        }
        int count = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            // Each section adds one header row to its items, so item counts {2, 0} give 3 + 1 = 4
            // rows.
            count += internalGetCountForSection(i) + 1;
        }
        mCount = count;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
        }
        return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final int getViewTypeCount() {
        // ListView needs every type to lie in [0, this count), so subclasses that override the
        // type methods must keep item types below getItemViewTypeCount() and header types below
        // getSectionHeaderViewTypeCount().
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    public int getItemViewType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    /** The section of a list position (its header or one of its items). */
    @Override
    public final int getSectionForPosition(int position) {
        Integer cached = mSectionCache.get(position);
        if (cached != null) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            // Section i covers [sectionStart, sectionEnd). With counts {2, 0}, section 0 is rows 0
            // to 2 and section 1 is row 3, so position 3 gives section 1.
            int sectionEnd = sectionStart + internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                mSectionCache.put(position, i);
                return i;
            }
            sectionStart = sectionEnd;
        }
        // A position past the last row falls back to section 0 and is not cached.
        return 0;
    }

    /** The place of a list position among its section's items; -1 for the header. */
    public int getPositionInSectionForPosition(int position) {
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionEnd = sectionStart + internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // One is taken off for the header. With counts {2, 0}, position 2 gives 1 and
                // position 3, section 1's header, gives -1.
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        return 0;
    }

    /** The list position of a section's header; past the last section, that of the last one. */
    @Override
    public int getPositionForSection(int section) {
        int sections = internalGetSectionCount();
        if (sections == 0) {
            return 0;
        }
        // The section is clamped into [0, sections - 1], so with counts {2, 0}, section 5 gives
        // last 1 and so position 3.
        int last = Math.min(Math.max(section, 0), sections - 1);
        int position = 0;
        for (int i = 0; i < last; i++) {
            position += internalGetCountForSection(i) + 1;
        }
        return position;
    }

    public final boolean isSectionHeader(int position) {
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            // Starts grow with i, so once the position is below a start it lies among the previous
            // section's items.
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += internalGetCountForSection(i) + 1;
        }
        return false;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private int internalGetCountForSection(int section) {
        Integer cached = mSectionCountCache.get(section);
        if (cached != null) {
            return cached;
        }
        // The subclass is asked for each section's count only once until the cache is cleared.
        int count = getCountForSection(section);
        mSectionCountCache.put(section, count);
        return count;
    }

    private int internalGetSectionCount() {
        if (mSectionCount >= 0) {
            return mSectionCount;
        }
        mSectionCount = getSectionCount();
        return mSectionCount;
    }
}
