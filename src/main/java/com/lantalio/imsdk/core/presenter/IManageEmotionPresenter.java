package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.presenter.view.IManageEmotionView;

/**
 * Lists, adds to and deletes from the user's own emoticons.
 */
public interface IManageEmotionPresenter {
    void setView(IManageEmotionView view);

    void loadLocalEmotions();

    void addEmotions();

    void deleteEmotions();
}
