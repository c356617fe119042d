package com.lantalio.imsdk.view.chatExtFunc;

/**
 * One extension function of the chat input (photos, camera, file, location, or one the server
 * describes): its number, its icon (a "res:///" uri of a drawable, or an address), the drawable
 * shown when it has no icon, its label and its handler.
 */
public class FuncItem {
    public int id;
    public String icon;
    public int drawableId;
    public String textId;
    public FuncHanlder hanlder;
}
