/*
 * Declares what a conversation list screen provides: redraw, close, a Context, and a way to take
 * recent conversations.
 */
package com.lantalio.qimsdk.presenter.views;

import android.content.Context;

import com.lantalio.qimsdk.base.module.RecentConversation;

import java.util.List;

public interface IConversationListView {

    void refresh();

    void closeActivity();

    Context getContext();

    void setRecentConvList(List<RecentConversation> recentConvList);
}
