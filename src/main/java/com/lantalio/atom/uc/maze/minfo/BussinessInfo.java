package com.lantalio.atom.uc.maze.minfo;

/**
 * One row of the app's version info: a business package and the version it runs.
 */
public class BussinessInfo {
    public String packageName;
    public int version;
}
