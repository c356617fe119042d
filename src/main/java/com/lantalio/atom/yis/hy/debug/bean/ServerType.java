package com.lantalio.atom.yis.hy.debug.bean;

/**
 * Where a debugged project's pages come from: a developer's local server or the online packages.
 */
public enum ServerType {
    LOCAL,
    ONLINE
}
