package com.lantalio.atom.im.view.callcenter.json;

import java.util.List;

/**
 * The robot's list of questions (a callcenter message of tp 16): a title, the questions (initSize
 * shown at first), each with the url a tap calls and the text it then sends.
 */
public class RbtProblemListJson {
    public String title;
    public int initSize;
    public List<RbtProblemItem> items;

    public static class RbtProblemItem {
        public String itemText;
        public String url;
        public String afterClickSendMsg;
    }
}
