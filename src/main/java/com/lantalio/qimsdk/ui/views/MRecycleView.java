/*
 * RecyclerView subclass whose only added behavior is a one-call setup for a vertical list with row
 * dividers; the three constructors just forward to RecyclerView.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MRecycleView extends RecyclerView {

    public MRecycleView(Context context) {
        super(context);
    }

    public MRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Replaces any existing layout manager with a vertical LinearLayoutManager and adds a
     * RecycleViewDivider of the given height; each call adds one more decoration, so calling it
     * twice draws two dividers per row.
     */
    public void initDivider(Context context, int dividerHeight) {


        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        this.setLayoutManager(manager);
        RecycleViewDivider itemDecoration = new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, dividerHeight);

        this.addItemDecoration(itemDecoration);


    }
}
