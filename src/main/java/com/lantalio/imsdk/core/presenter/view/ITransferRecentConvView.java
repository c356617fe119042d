package com.lantalio.imsdk.core.presenter.view;

import com.lantalio.imsdk.core.module.RecentConversation;

import java.util.List;

/**
 * Lists the conversations a message can be forwarded to.
 */
public interface ITransferRecentConvView {
    void setRecentConvList(List<RecentConversation> recentConvList);
}
