package com.lantalio.qimsdk.base.jsonbean;

import java.util.List;

/**
 * A robot's list of suggested questions (a message's msgInfo): its text, the list with its style,
 * the evaluation buttons at the bottom and the state of the evaluation (1 helpful, 2 not); or the
 * links of a hand-over to a person (hints).
 */
public class RbtSuggestionListJson {
    public String content;
    public String listTips;
    public ListArea listArea;
    public List<Bottom> bottom;
    // the links of a hand-over message (whose items carry the hand-over's backupInfo)
    public List<Item> hints;
    public boolean showAll;
    public int state;

    public static class ListArea {
        public Style style;
        public List<Item> items;
    }

    public static class Style {
        public int defSize;
    }

    public static class Item {
        public String text;
        public ItemEvent event;
        public boolean hasShowed;
        public String backupInfo;
    }

    public static class ItemEvent {
        public String type;
        public String msgText;
        public String url;
        public String extend;
        public String backupInfo;
    }

    public static class Bottom {
        public int id;
        public String url;
    }
}
