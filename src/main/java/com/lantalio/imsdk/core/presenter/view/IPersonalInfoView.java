package com.lantalio.imsdk.core.presenter.view;

/**
 * Shows a user's card: user id, nick name, department, large avatar, and whether an update of
 * it worked.
 */
public interface IPersonalInfoView {
    void setNickName(String name);

    void setLargeGravatarInfo(String imageUrl, String subDir, String imageLoading);

    void setDeptName(String deptName);

    void setUserId(String userId);

    void setUpdateResult(boolean success);
}
