package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.UserVCard;
import java.util.List;

/**
 * The stored user vcards (nick names, avatars) and their versions.
 */
public interface IProfileDataModel {
    boolean getVCardById(UserVCard item);
    void insertOrReplaceVCard(UserVCard item);
    void resetVersion();
    String getJidByNick(String nick, String roomId);
    boolean insertOrReplaceVCards(List<UserVCard> items);
}
