package com.lantalio.react.modules.alert.entity;

/**
 * A button of an alert or action sheet: its index among the buttons JS gave, and its text.
 */
public class SimpleButton {
    private final int position;
    private final String text;

    public SimpleButton(int position, String text) {
        this.position = position;
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }
}
