package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.presenter.view.IAnnounceView;

/**
 * Pages through announcements (system broadcasts, a platform's news) for a view.
 */
public interface IAnnouncePresenter {
    void setAnnounceView(IAnnounceView view);

    void loadAnnounce();

    void resetRecentConv();

    void initView();
}
