/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: only the
 * members the chat room's voice input calls. There is no speech engine on this machine, so a
 * recognizer answers each listening with an error and never with text.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
