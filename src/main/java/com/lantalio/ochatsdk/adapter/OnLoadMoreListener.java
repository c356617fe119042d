/*
 * Declares an onLoad callback taking an AdapterView and three scroll callbacks, two matching
 * AbsListView.OnScrollListener's signatures.
 */
package com.lantalio.ochatsdk.adapter;

import android.widget.AbsListView;
import android.widget.AdapterView;

public interface OnLoadMoreListener {

    public void onLoad(AdapterView<?> parent);

    public void onScrollStateChanged(AbsListView view, int scrollState);

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount);

    public void onScrollChanged();

}
