/*
 * Adapter-side hooks that SimpleItemHelperCallback calls to apply drag moves, swipe removals and
 * highlight changes.
 */
package com.lantalio.pay.inner.auth.viewassist;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

    /**
     * Move the item
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Remove the item
     */
    void onItemRemove(int position);

    void onItemSelected(RecyclerView.ViewHolder holder);

    void clearView(RecyclerView.ViewHolder holder);
}
