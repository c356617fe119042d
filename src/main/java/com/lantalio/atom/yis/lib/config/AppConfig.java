/*
 * Holds the page map that fastjson fills through setPages when AppConfigManager parses an app's
 * app.json.
 */
package com.lantalio.atom.yis.lib.config;

import java.util.Map;

/**
 * 应用的配置信息，来自 Yis 应用 app.json
 */

public class AppConfig {

    private Map<String, PageConfig> pages;

    public PageConfig getPageConfig(String pageName) {
        // Returns null both when no pages were parsed and when pageName has no entry.
        if (pages == null) {
            return null;
        }
        return pages.get(pageName);
    }

    public Map<String, PageConfig> getPages() {
        return pages;
    }

    public void setPages(Map<String, PageConfig> pages) {
        this.pages = pages;
    }
}
