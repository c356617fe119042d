package com.lantalio.hy.res.model;

import java.util.ArrayList;

/**
 * The package server's answer about packages: status 0 and the packages to keep or fetch.
 */
public class HybridResult {
    public int status;
    public MgData data;

    public static class MgData {
        public ArrayList<HybridInfo> hlist;
    }
}
