/*
 * Contract for a tab item: an identifier, selection hooks and its View.
 */
package com.lantalio.llama.qdesign.cityList.tabbar;

import android.view.View;

public interface ITabItemView {
    String getIden();
    void onSelected();
    void onUnSelected();

    View getItemView();
}
