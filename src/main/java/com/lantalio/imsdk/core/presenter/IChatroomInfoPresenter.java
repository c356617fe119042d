package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.presenter.view.IChatRoomInfoView;

/**
 * A chat room's page: its info and members, leaving it, renaming it and clearing its history.
 */
public interface IChatroomInfoPresenter {
    void setView(IChatRoomInfoView view);

    void showInfo();

    /** All members, or (false) the first ones the page shows. */
    void showMembers(boolean all);

    /** The room's member count alone. */
    void showSingler();

    void leave();

    void updataMucInfo();

    void clearHistoryMsg();

    void destroy();
}
