/*
 * Inflates one row for a ViewTypeAdapter and remembers which view type it was built for, so the
 * adapter reuses it only for that type.
 */
package com.lantalio.atom.uc.access.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the inflated row of one view type of a ViewTypeAdapter.
 */
public class ViewTypeHolder<T extends Enum<T>> {

    protected final View itemView;
    /**
     * Stays -1 until ViewTypeAdapter.getView stores the type the holder was created for; getView
     * compares it before reusing the row.
     */
    int viewType = -1;

    public ViewTypeHolder(int layoutResId, ViewGroup parent) {
        // Inflated without attaching to the parent, because the adapter returns the row itself
        // from getView.
        itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    public final View getItemView() {
        return itemView;
    }

    public final View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
