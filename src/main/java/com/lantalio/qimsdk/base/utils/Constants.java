package com.lantalio.qimsdk.base.utils;

/**
 * The chat SDK's fixed switches.
 */
public class Constants {
    public static class SYS {
        // users who haven't logged in to the app chat under an anonymous account
        public static boolean supportAnony = true;
    }
}
