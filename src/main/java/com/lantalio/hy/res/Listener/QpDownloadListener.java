package com.lantalio.hy.res.Listener;

/**
 * Hears a ManualDownloadControler: whether the server has a newer package, and its download.
 */
public interface QpDownloadListener {
    void requestResultNoQp();

    void requestResultHasQp();

    void onMessageError();

    void onQpDownLoaded();
}
