/*
 * Holds the target of a back navigation: the hybridId and page name that RouterManager matches
 * against open activities, an opaque data string, and a mode that starts as MODE_BACK.
 */
package com.lantalio.atom.yis.hy.plugin.router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RouterParams {

    /**
     * 返回到指定位置
     */
    public static final int MODE_BACK = 0;
    /**
     * 返回到最初位置
     */
    public static final int MODE_HOME = 1;

    /**
     * RouterMode has no members and source retention, so on setMode it lists no allowed values and
     * is checked at neither compile nor run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RouterMode {

    }

    public String hybridId;
    public String name;
    public String data;
    private int mode = MODE_BACK;

    public RouterParams() {
    }

    public RouterParams(String hybridId, String name, String data) {
        this.hybridId = hybridId;
        this.name = name;
        this.data = data;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(@RouterMode int mode) {
        this.mode = mode;
    }
}
