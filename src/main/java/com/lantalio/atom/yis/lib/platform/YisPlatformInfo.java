/*
 * Returns the platform's fixed version name and integer version code.
 */
package com.lantalio.atom.yis.lib.platform;

public class YisPlatformInfo {

    public static String yisPlatformVersionName() {
        return "1.8.0";
    }

    public static int yisPlatformVersionCode() {
        return 9;
    }
}
