package com.lantalio.framework.adapterwrapper;

import android.widget.AdapterView;

/**
 * Asked by a LoadMoreAdapter for the next page; the answer comes back through hasMore (or
 * setState(FAILED)).
 */
public interface OnLoadMoreListener {

    void onLoad(AdapterView<?> parent);
}
