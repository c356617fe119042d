/*
 * Holds one navVersion string behind a getNavversion and setNavversion pair.
 */
package com.lantalio.qimsdk.base.module;

public class NavigationNotice {
    private String navVersion;

    public String getNavversion() {
        return navVersion;
    }
    public void setNavversion(String navversion) {
        this.navVersion = navversion;
    }
}
