/*
 * Bridges ItemTouchHelper events to an ItemTouchHelperAdapter. Drag moves become onItemMove, left
 * swipes become onItemRemove, and the start and end of an action become onItemSelected and
 * clearView. Long-press drag and swipe can each be switched off at construction; the one-argument
 * constructor enables both.
 */
package com.lantalio.pay.inner.auth.viewassist;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperAdapter mTouchHelperAdapter;
    private boolean isLongPressDragEnabled;
    private boolean isItemViewSwipeEnabled;

    public SimpleItemHelperCallback(ItemTouchHelperAdapter touchHelperAdapter) {
        this(touchHelperAdapter, true, true);
    }

    public SimpleItemHelperCallback(ItemTouchHelperAdapter touchHelperAdapter, boolean isLongPressDragEnabled, boolean isItemViewSwipeEnabled) {
        this.mTouchHelperAdapter = touchHelperAdapter;
        this.isLongPressDragEnabled = isLongPressDragEnabled;
        this.isItemViewSwipeEnabled = isItemViewSwipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isItemViewSwipeEnabled;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Any target is accepted here. Whether a move actually happens is left to onItemMove.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags move only along the vertical axis, and only a swipe to the left is recognized.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The adapter's result is returned as is, so a refused move leaves the item in place.
        return mTouchHelperAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Any left swipe removes the item, whatever its state.
        mTouchHelperAdapter.onItemRemove(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The adapter's clearView runs after the base reset, returning the item to its resting
        // look.
        mTouchHelperAdapter.clearView(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state marks the end of an action and is handled by clearView, so only the start
        // of a drag or swipe raises the item.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mTouchHelperAdapter.onItemSelected(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
