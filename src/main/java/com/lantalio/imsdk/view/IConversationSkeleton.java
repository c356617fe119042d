package com.lantalio.imsdk.view;

/**
 * The frame of a conversation screen: its jid and second user id, the soft input, the nick name
 * switch, and the moment its history is first shown.
 */
public interface IConversationSkeleton {
    String getJid();

    String getUserId_2();

    void hideSoftInput();

    boolean getShowNick();

    void onHistoryShow();
}
