package com.lantalio.atom.yis.hy.debug.bean;

/**
 * The project a developer debugs: its id, where its pages come from, the local server's
 * address, and the beta tag of the packages to test.
 */
public class DebugHybridInfo {
    public String hybridId;
    public ServerType serverType = ServerType.ONLINE;
    public String localServer;
    public String betaTag;
}
