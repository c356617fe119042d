package com.lantalio.imsdk.core.presenter.view;

import com.lantalio.imsdk.core.module.IMMessage;

import java.util.List;

/**
 * Shows a page of announcements (system broadcasts, a platform's news) under a title.
 */
public interface IAnnounceView {
    /** null when there are no more. */
    void setAnnounceList(List<IMMessage> announceList);

    void setTitle(String title);
}
