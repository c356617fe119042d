package com.lantalio.ochatsdk.emotion;

/**
 * One emoticon: the drawable that shows it and the text that stands for it in a message
 * ("[微笑]").
 */
public class ChatEmoji {
    private final int id;
    private final String character;

    public ChatEmoji(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }
}
