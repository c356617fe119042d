package com.lantalio.qimsdk.views.chatExtFunc;

/**
 * What an extension function of the chat input does when it is tapped.
 */
public interface FuncHanlder {
    void handelClick();
}
