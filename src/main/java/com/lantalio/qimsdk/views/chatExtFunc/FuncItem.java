package com.lantalio.qimsdk.views.chatExtFunc;

/**
 * One extension function of the chat input (photo, camera, file, location): its key, its icon
 * (a "res:///" uri of a drawable), its label and its handler.
 */
public class FuncItem {
    public String id;
    public String icon;
    public String textId;
    public FuncHanlder hanlder;
}
