package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.presenter.view.IGravatarView;
import com.lantalio.imsdk.core.presenter.view.IPersonalInfoView;

/**
 * A user's card: the id, nick name and avatar.
 */
public interface IPersonalInfoPresenter {
    void setGravatarView(IGravatarView view);

    void setPersonalInfoView(IPersonalInfoView view);

    void loadPersonalInfo();

    /** The avatar, from the server when fromServer is set, else as kept. */
    void loadGravatar(boolean fromServer);
}
