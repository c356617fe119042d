/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: only the
 * members the chat room's voice input calls. There is no speech engine on this machine, so a
 * recognizer answers each listening with an error and never with text.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
