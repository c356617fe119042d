package com.lantalio.hy.plugin;

import java.util.List;

/**
 * Which plugin class answers a handler name, with all the names that class answers.
 */
public class HandlerNameInfo {
    private final String className;
    private final List<String> handlerNames;
    private final PluginAuthorityEnum authority;

    public HandlerNameInfo(String className, List<String> handlerNames, PluginAuthorityEnum authority) {
        this.className = className;
        this.handlerNames = handlerNames;
        this.authority = authority;
    }

    public String getClassName() {
        return className;
    }

    public List<String> getHandlerNames() {
        return handlerNames;
    }

    public PluginAuthorityEnum getAuthority() {
        return authority;
    }
}
