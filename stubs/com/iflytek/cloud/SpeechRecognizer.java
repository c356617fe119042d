/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: only the
 * members the chat room's voice input calls. There is no speech engine on this machine, so a
 * recognizer answers each listening with an error and never with text.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The code a listening gets while no speech engine is installed. */
    public static final int ERROR_ENGINE_NOT_FOUND = 21001;

    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Tells the listener at once that there is no engine to listen with. */
    public int startListening(RecognizerListener listener) {
        if (listener != null) {
            listener.onError(new SpeechError(ERROR_ENGINE_NOT_FOUND, "no speech engine"));
        }
        return ERROR_ENGINE_NOT_FOUND;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        parameters.clear();
        return true;
    }
}
