package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.presenter.view.IShowNickView;

/**
 * A group chat's presenter that says whether the members' nick names are shown (the room's
 * setting, kept with its chat extension).
 */
public interface IShowNickPresenter {
    void setShowNickView(IShowNickView showNickView);

    void checkShowNick();
}
