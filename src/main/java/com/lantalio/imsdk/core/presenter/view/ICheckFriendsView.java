package com.lantalio.imsdk.core.presenter.view;

/**
 * Whose friendship is checked, and the answer.
 */
public interface ICheckFriendsView {
    String getCheckedUserId();

    void setCheckResult(boolean isFriend);
}
