package com.lantalio.atom.uc.common.view;

import android.view.View;

/**
 * The empty view of a list, with its title and detail views.
 */
public class EmptyViewHolder<T extends View, D extends View> {
    public final View root;
    public final T title;
    public final D detail;

    public EmptyViewHolder(View root, T title, D detail) {
        this.root = root;
        this.title = title;
        this.detail = detail;
    }
}
