package com.lantalio.imsdk.core.presenter.view;

/**
 * Reloads the conversation list.
 */
public interface IRefreshConversation {
    void refreshConversation();
}
