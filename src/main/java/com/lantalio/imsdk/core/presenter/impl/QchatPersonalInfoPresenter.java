/*
 * Fills a user's card from two views that must both be set before loadPersonalInfo runs: the
 * gravatar view supplies the jid and the image view, and the personal-info view receives the id
 * and the nick name. checkFriend acts only when the gravatar view also implements
 * ICheckFriendsView, and answers from this presenter's friends model.
 */
package com.lantalio.imsdk.core.presenter.impl;

import com.lantalio.imsdk.core.presenter.ICheckFriendPresenter;
import com.lantalio.imsdk.core.presenter.IPersonalInfoPresenter;
import com.lantalio.imsdk.core.presenter.model.IFriendsDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.FriendsDataModel;
import com.lantalio.imsdk.core.presenter.view.ICheckFriendsView;
import com.lantalio.imsdk.core.presenter.view.IGravatarView;
import com.lantalio.imsdk.core.presenter.view.IPersonalInfoView;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

/**
 * A chat user's card over the chat's profiles: the user's id, the nick name (as kept, or from the
 * server), the avatar, and whether the user is a friend (among the friends kept on this device).
 */
public class QchatPersonalInfoPresenter implements IPersonalInfoPresenter, ICheckFriendPresenter {
    /**
     * Each presenter has its own model, and only checkFriend reads it.
     */
    private final IFriendsDataModel friendsDataModel = new FriendsDataModel();
    private IGravatarView gravatarView;
    private IPersonalInfoView personalInfoView;

    @Override
    public void setGravatarView(IGravatarView view) {
        gravatarView = view;
    }

    @Override
    public void setPersonalInfoView(IPersonalInfoView view) {
        personalInfoView = view;
    }

    @Override
    public void loadPersonalInfo() {
        String jid = gravatarView.getUserName();
        personalInfoView.setUserId(jid);
        // The nick name arrives through a callback, so setNickName may run after this method has
        // returned.
        ProfileUtils.loadNickName(jid, true, new ProfileUtils.LoadNickNameCallback() {
            @Override
            public void finish(String nickName) {
                personalInfoView.setNickName(nickName);
            }
        });
        loadGravatar(false);
    }

    @Override
    public void loadGravatar(boolean fromServer) {
        ProfileUtils.displayGravatarByFullname(gravatarView.getUserName(), gravatarView.getImagetView());
    }

    @Override
    public void checkFriend() {
        if (gravatarView instanceof ICheckFriendsView) {
            ICheckFriendsView view = (ICheckFriendsView) gravatarView;
            String jid = view.getCheckedUserId();
            // A null id answers false without a lookup; otherwise only the localpart is searched,
            // so 'ann@host' is looked up as 'ann'.
            view.setCheckResult(jid != null
                    && friendsDataModel.searchFriendByUID(QtalkStringUtils.parseLocalpart(jid)) != null);
        }
    }
}
