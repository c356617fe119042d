/*
 * Callback a view implements so callers can have it refresh the conversation.
 */
package com.lantalio.qimsdk.presenter.views;

public interface IRefreshConversation {
    abstract public void refreshConversation();
}
