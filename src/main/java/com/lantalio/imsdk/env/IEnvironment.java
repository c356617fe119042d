package com.lantalio.imsdk.env;

import android.content.Context;
import android.view.View;

/**
 * What the IM SDK asks of the app it runs in: its servers, scheme and pages. EnvUtils picks the
 * implementation for the build mode; ImEnv forwards to it.
 */
public interface IEnvironment {

    String hostUrl();

    String getImageServerUrl();

    String getVoiceServerUrl();

    String getScheme();

    boolean isRelease();

    String getInstackName();

    View getLoadingView();

    String getAppId();

    void backToHome(Context context);

    void openWebView(Context context, String title, String url);

    /**
     * Reads the address book for friends to recommend and hands them to the callback.
     */
    boolean getRecommendFriends(GetRecommendFriendsCallBack callBack, Context context);
}
