package com.lantalio.imsdk.core.presenter.view;

import android.content.Context;

import com.lantalio.imsdk.core.module.RecentConversation;

import java.util.List;

/**
 * The conversation list: shows the recent conversations and names the one a menu acts on.
 */
public interface IConversationListView {
    void setRecentConvList(List<RecentConversation> recentConvList);

    /** The id of the conversation that the user chose to delete or mark. */
    String getDeletedId();

    void refresh();

    /** Whether the list shows every conversation, or only those with unread messages. */
    boolean readAllConversations();

    Context getContext();
}
