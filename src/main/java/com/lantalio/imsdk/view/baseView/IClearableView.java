package com.lantalio.imsdk.view.baseView;

/**
 * A message view that holds on to something (an event subscription) while it is shown; the chat
 * list clears it when its row is drawn anew.
 */
public interface IClearableView {
    void clear();
}
