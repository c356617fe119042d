package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.jsonbean.QunarLocation;
import com.lantalio.imsdk.view.IChatView;

/**
 * Sends the user's position into a single chat.
 */
public interface ISendLocationPresenter {
    void setView(IChatView view);

    void sendLocation(QunarLocation location);

    void close();
}
