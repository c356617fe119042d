package com.lantalio.hy.controller;

/**
 * The loading and failure views over a page while it loads.
 */
public interface ILoadingViewController {
    void neverShowLoading(boolean never);

    void setCustomerLoading(boolean customer);

    void setProgress(int newProgress);

    void setLoadingBackground(String url);

    String getLoadingBackground();

    void setNotShowLoadButShowFail(boolean notShowLoadButShowFail);

    void setLoadingState();

    void currentLoadNotShowLoading();

    void hideLoding();

    void setFailedState();

    void canShowLoadingAgain();
}
