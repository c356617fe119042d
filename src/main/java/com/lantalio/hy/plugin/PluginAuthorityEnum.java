package com.lantalio.hy.plugin;

/**
 * GLOBAL plugins serve every hybrid id with one instance; PROJECT plugins belong to one id.
 */
public enum PluginAuthorityEnum {
    GLOBAL,
    PROJECT
}
