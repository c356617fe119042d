/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: only the
 * members the chat room's voice input calls. There is no speech engine on this machine, so a
 * recognizer answers each listening with an error and never with text.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
