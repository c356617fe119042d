/*
 * Callbacks a chat presenter makes on the chat screen. It reads the conversation ids, chat type,
 * typed input and shown message list from the view. It pushes new, updated, failed and historical
 * messages into the view, along with connection state, the title and windows triggered by click
 * actions. ConsultSessionPresenter calls these from its send, reload and notification paths.
 */
package com.lantalio.qimsdk.presenter;

import android.content.Context;

import com.lantalio.qimsdk.base.core.enums.LoginStatus;
import com.lantalio.qimsdk.base.module.message.UiMessage;

import java.util.List;

public interface IChatView {

    void clearMessage();

    void refreshDataset();

    String getFromId();

    String getToId();

    String getInputMsg();

    void updateMessage(UiMessage message);

    /**
     * ConsultSessionPresenter edits entries of this list in place and then calls updateMessage. It
     * also uses the list's size as the offset for the next history page.
     */
    List<UiMessage> getMessages();

    void handlerCashier(UiMessage.ClickAction clickAction);

    void setShowTargetOrderFlag();

    void sendEditPic(String uri);

    List<UiMessage> getSelMessages();

    void updateMessageFailedById(String message_id);

    boolean isMessageExit(String messageId);

    void deleteItem(UiMessage uiMessage);

    /**
     * A negative value makes ConsultSessionPresenter.reloadMessages read the unread count from the
     * message store instead.
     */
    int getUnreadMsgCount();

    void showToast(String text);

    int getChatType();

    String getUploadImg();

    void closeActivity();

    Context getContext();

    String getBackupInfo();

    void showKeyBoardFromClickAction();

    void setNewMsg2Region(UiMessage message);

    void sendRobotMsg(String msg);

    void showQueneReminder(UiMessage.ClickAction clickAction);

    void setTitle(String text);

    void switchChatType(UiMessage.ClickAction clickAction);

    void closeAllWindow(UiMessage.ClickAction clickAction);

    boolean isFromChatRoom();

    void updateUploadProgress(UiMessage uiMessage, int progress, boolean isCompress);

    void setShortProcessWindowShow(UiMessage.ClickAction clickAction);

    void updateBottomTagView(UiMessage.ClickAction clickAction);

    void showWebView(UiMessage.ClickAction clickAction);

    void addHistoryMessage(List<UiMessage> list);

    void setHistoryMessage(List<UiMessage> historyList, int unreadCount);

    void clearAndAddMsgs(List<UiMessage> sortedList, int unreadCount );

    void initActionBar(LoginStatus status);
}
