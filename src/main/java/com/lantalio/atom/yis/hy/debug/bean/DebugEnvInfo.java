package com.lantalio.atom.yis.hy.debug.bean;

/**
 * The developer's debug setup: the debug server to report to, and whether the JS core is debugged
 * in Chrome.
 */
public class DebugEnvInfo {
    public String debugServer;
    public boolean debugInChrome;
}
