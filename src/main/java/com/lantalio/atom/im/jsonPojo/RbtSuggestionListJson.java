package com.lantalio.atom.im.jsonPojo;

import java.util.List;

/**
 * The robot's answer with suggestions in a consult chat: its text (cut to word_limit), a tip
 * above the list, and the list of suggestions, each with the event a tap fires. A hand-over
 * notice (RbtToUserProccessor) carries its text as hints.
 */
public class RbtSuggestionListJson {
    public String content;
    public WordLimit word_limit;
    public String listTips;
    public ListArea listArea;
    public List<Item> hints;
    /** The rating row under the answer, shown when present; state 1 liked, 2 disliked. */
    public Object bottom;
    public int state;

    public static class WordLimit {
        public int words;
        public int lines;
    }

    public static class ListArea {
        public Style style;
        public List<Item> items;
    }

    /** defSize: how many items show before "more". */
    public static class Style {
        public int defSize;
    }

    public static class Item {
        public String text;
        public ItemEvent event;
    }

    /** type: "text", "extext" (with extend), "interface" (calls url) or "forward" (opens url). */
    public static class ItemEvent {
        public String type;
        public String url;
        public String msgText;
        public String extend;
    }
}
