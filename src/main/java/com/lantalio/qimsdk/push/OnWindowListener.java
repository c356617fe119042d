/*
 * Callbacks a window sends its listener when it is shown and dismissed.
 */
package com.lantalio.qimsdk.push;

public interface OnWindowListener {
    void onShow();
    void onDismiss();
}
