package com.lantalio.imsdk.core.presenter;

/**
 * Adds the chosen picture to the user's own emoticons.
 */
public interface IAddEmojiconPresenter {
    void addEmojicon();
}
