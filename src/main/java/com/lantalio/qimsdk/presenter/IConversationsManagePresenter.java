/*
 * Drives a recent-conversation list view. The implementation subscribes to events when the view is
 * attached and unsubscribes in removeEvent.
 */
package com.lantalio.qimsdk.presenter;

import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.presenter.views.IConversationListView;

public interface IConversationsManagePresenter {

    void setCoversationListView(IConversationListView recentConversationController);

    void removeEvent();

    void showRecentConvs();

    void initReload(boolean showBar);

    void handleMessage(UiMessage message);
}
