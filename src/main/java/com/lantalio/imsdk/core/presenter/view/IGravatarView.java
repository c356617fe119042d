package com.lantalio.imsdk.core.presenter.view;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Where a user's avatar shows: the view, whose avatar (jid), and a newly picked picture's file.
 */
public interface IGravatarView {
    SimpleDraweeView getImagetView();

    String getUserName();

    String getGravatarPath();
}
