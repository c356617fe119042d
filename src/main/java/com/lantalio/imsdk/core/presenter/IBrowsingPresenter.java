package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.presenter.view.IBrowsingConversationImageView;

/**
 * The pictures of a conversation, for its picture pages.
 */
public interface IBrowsingPresenter {
    void setBrosingView(IBrowsingConversationImageView view);

    void loadImgsOfCurrentConversation();
}
