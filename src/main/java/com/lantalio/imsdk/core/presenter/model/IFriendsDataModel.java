/*
 * Friends are DepartmentItem rows, found by uid or full name, mapped between user id and full
 * name, updated in bulk or singly, and searched. QchatPersonalInfoPresenter counts a user as a
 * friend when searchFriendByUID, given a jid's localpart, returns non-null.
 */
package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.DepartmentItem;
import java.util.List;

/**
 * The stored friends (department rows) and their names and ids.
 */
public interface IFriendsDataModel {
    DepartmentItem searchFriendByUID(String friendId);
    DepartmentItem searchFriendByFullName(String fullName);
    List<DepartmentItem> selectAllFriends();
    void updateAllFriends(List<DepartmentItem> userDept);
    List<DepartmentItem> getOrganizationOfFriends();
    void updateSepcFriend(DepartmentItem item);
    String getFullnameById(String userId);
    String getUidByFullname(String fullname);
    List<String> fuzzyLookup(String condition);
    List<DepartmentItem> getDeptItemsByUserIds(List<String> userIds);
    List<DepartmentItem> getDeptItemsByTerm(String term, int limit);
}
