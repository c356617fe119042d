/*
 * Contract for a pop view that resizes and reports its state.
 */
package com.lantalio.qimsdk.ui.views;

public interface IPopView {
    int STATE_NONE=0;
    int STATE_COLLAPSE=1;
    int STATE_EXPAND=2;

    void updatePop();

    void operateHeight(float newHeight);

    int getCurrentState();
}
