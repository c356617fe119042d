package com.lantalio.imsdk.core.presenter.impl;

import com.lantalio.imsdk.core.module.ChatingExtention;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.IShowNickPresenter;
import com.lantalio.imsdk.core.presenter.model.IChatingExtentionDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.ChatingExtentionDataModel;
import com.lantalio.imsdk.core.presenter.view.IShowNickView;

/**
 * A group chat (the room is the conversation): what the single chat does, with the messages sent
 * as the room's (type 1, a groupchat stanza) and the members' nick names shown unless the room's
 * setting hides them.
 */
public class MultipleSessionPresenter extends SingleSessionPresenter implements IShowNickPresenter {
    private final IChatingExtentionDataModel chatingExtentionDataModel = new ChatingExtentionDataModel();
    private IShowNickView showNickView;

    @Override
    public void setShowNickView(IShowNickView showNickView) {
        this.showNickView = showNickView;
    }

    @Override
    public void checkShowNick() {
        if (showNickView == null) {
            return;
        }
        ChatingExtention ce = new ChatingExtention();
        ce.setId(chatView.getToId());
        chatingExtentionDataModel.selectChatingExt(ce);
        showNickView.setShowNick(ce.getShowNick() == 0);
    }

    @Override
    protected IMMessage generateIMMessage() {
        IMMessage imMessage = super.generateIMMessage();
        imMessage.setType(1);
        return imMessage;
    }
}
