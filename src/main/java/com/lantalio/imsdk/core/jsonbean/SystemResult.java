package com.lantalio.imsdk.core.jsonbean;

import java.util.List;

/**
 * A system message's body (JSON): its title, its lines (title and content each), a reminder and
 * the link where the matter is handled.
 */
public class SystemResult {
    public String title;
    public List<Content> content;
    public String prompt;
    public String operation_url;

    public static class Content {
        public String sub_title;
        public String sub_content;
    }
}
