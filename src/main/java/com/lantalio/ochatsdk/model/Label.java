package com.lantalio.ochatsdk.model;

/**
 * A label under the chat room's input bar: its text and icon, whether it is lit, and what a tap
 * does.
 */
public class Label {
    public String text;
    public int type;
    public QImMessage.ClickAction clickAct;
    public boolean checked;
    public String icon;
}
