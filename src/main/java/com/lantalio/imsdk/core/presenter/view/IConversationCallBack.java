package com.lantalio.imsdk.core.presenter.view;

/**
 * Hears the text of the latest message and the number of unread ones.
 */
public interface IConversationCallBack {
    void setLastMessage(String lastMessage, int unread);
}
