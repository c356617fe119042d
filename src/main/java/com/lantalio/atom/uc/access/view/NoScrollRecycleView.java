/*
 * Vertical RecyclerView that never scrolls on its own. Every constructor installs a vertical
 * layout manager whose canScrollVertically() returns false. onMeasure asks for the full height of
 * the content, so the list grows to show all items inside a scrolling parent.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecycleView extends RecyclerView {
    public NoScrollRecycleView(@NonNull Context context) {
        super(context);
        setupLayoutManager(context);
    }

    public NoScrollRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayoutManager(context);
    }

    public NoScrollRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayoutManager(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the parent's height limit with the largest size a MeasureSpec can hold in
        // AT_MOST mode, so the measured height becomes the total height of all items.
        int expandSpec = MeasureSpec.makeMeasureSpec(
            Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }

    /**
     * Called from every constructor, so any layout manager set from XML attributes is replaced by
     * this one.
     */
    private void setupLayoutManager(Context context){
        NoScrollLinearLayoutManager layoutManager = new NoScrollLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }


    /**
     * Inner, non-static class, so each instance holds a reference to its enclosing
     * NoScrollRecycleView.
     */
    public class NoScrollLinearLayoutManager extends LinearLayoutManager{
        private boolean scrollEnabled = true;

        public NoScrollLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            // 直接禁止垂直滑动
            return false;
        }
    }
}
