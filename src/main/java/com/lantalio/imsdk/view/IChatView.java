package com.lantalio.imsdk.view;

import com.lantalio.imsdk.core.module.IMMessage;

import java.util.List;

/**
 * A chat screen as its presenter sees it: who talks with whom, what is typed or chosen, and the
 * messages it shows.
 */
public interface IChatView {
    String getFromId();

    String getToId();

    String getChatType();

    String getInputMsg();

    String getUploadImg();

    /** The jid that chosen messages or the conversation are handed to. */
    String getTransferId();

    List<IMMessage> getSelMessages();

    void setNewMsg2DialogueRegion(IMMessage message);

    /** The first page of messages, and how many of them are unread. */
    void setHistoryMessage(List<IMMessage> messages, int unread);

    /** Older messages; null when there are no more. */
    void addHistoryMessage(List<IMMessage> messages);

    void refreshDataset();

    void setTitle(String title);

    void setCurrentStatus(String status);

    boolean isShow30TickLeaveMessage();
}
