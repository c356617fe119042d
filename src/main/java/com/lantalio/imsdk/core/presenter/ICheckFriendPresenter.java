package com.lantalio.imsdk.core.presenter;

/**
 * Checks whether the view's user is among the user's friends.
 */
public interface ICheckFriendPresenter {
    void checkFriend();
}
