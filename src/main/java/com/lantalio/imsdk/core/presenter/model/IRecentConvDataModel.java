/*
 * Recent conversations come back through four load methods; rows are inserted singly or in
 * batches, looked up and deleted by passing a whole RecentConversation, and their unread counts
 * are reset or updated by id. Aggregates cover the top count, the latest time and the total
 * unread.
 */
package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.RecentConversation;
import java.util.List;

/**
 * The stored recent conversations: the conversation list, its unread counts and the latest one.
 */
public interface IRecentConvDataModel {
    List<RecentConversation> loadSingleChating4mLocal();
    List<RecentConversation> loadRecentConv4mLocal();
    List<RecentConversation> loadRecentUnReadConv4mLocal();
    List<RecentConversation> loadChating4mLocal();
    void insertRecentConvToLocal(RecentConversation conv);
    void insertRecentConvs(List<RecentConversation> convs);
    boolean selectRecentConvById(RecentConversation conv);
    void deleteRecentConvById(RecentConversation conv);
    void resetUnreadMsg(String id);
    int getCountOfTop();
    long getLatestTime();
    RecentConversation getLatestData();
    void resetAllConv();
    int getTotalOfUnread();
    void updateUnreadCount(String id);
    void clearTable();
}
