/*
 * Sends a voice message given a path and a length in seconds.
 */
package com.lantalio.qimsdk.presenter;

public interface IVoiceMessagePresenter {

    void sendVoiceMessage(String path, int second);

}
