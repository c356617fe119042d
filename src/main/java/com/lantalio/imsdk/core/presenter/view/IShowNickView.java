package com.lantalio.imsdk.core.presenter.view;

/**
 * Shows or hides the members' nick names in a group chat.
 */
public interface IShowNickView {
    void setShowNick(boolean showNick);
}
