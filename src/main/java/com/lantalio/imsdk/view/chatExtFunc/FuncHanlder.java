package com.lantalio.imsdk.view.chatExtFunc;

/**
 * What an extension function of the chat input does when it is tapped.
 */
public interface FuncHanlder {
    void handelClick();
}
