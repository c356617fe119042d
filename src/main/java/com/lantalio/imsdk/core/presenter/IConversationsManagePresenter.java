package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.presenter.view.IConversationListView;

/**
 * The conversation list's presenter: shows, deletes, clears and marks read the recent conversations.
 */
public interface IConversationsManagePresenter {
    void loadDoNotDisturbList();
    void setCoversationListView(IConversationListView view);
    void deleteCoversation();
    void deleteChatRecord();
    void showRecentConvs();
    void handleMessage(IMMessage message);
    void allRead();
    void markReadById();
    void clearConv();
}
