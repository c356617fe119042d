package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.presenter.view.IChatingPanelView;
import com.lantalio.imsdk.core.presenter.view.IShowNickView;

/**
 * The chat panel's settings of a conversation (nick names shown, top, do not disturb).
 */
public interface IChatingPanelPresenter {
    void setPanelView(IChatingPanelView v);
    void setShowNickView(IShowNickView showNickView);
    void topMessage();
    void showIsTop();
    void showIsDnd();
    void showIsNick();
    void dnd();
    void nick(boolean isBlacked);
}
