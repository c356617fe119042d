package com.lantalio.splash;

/**
 * The two answers of the splash's privacy dialogs.
 */
public interface AgreeListener {

    void agreeClick();

    void disagreeClick();
}
