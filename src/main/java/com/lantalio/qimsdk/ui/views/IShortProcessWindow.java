/*
 * Callbacks telling a window whether any item is currently checked.
 */
package com.lantalio.qimsdk.ui.views;

public interface IShortProcessWindow{

    void onItemHasChecked();

    void onItemNoneChecked();
}
