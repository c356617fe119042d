/*
 * Singleton for monitor status that reports every monitor as off. The three query methods always
 * return false, and the open, close, save and setContext methods do nothing.
 */
package com.vallalia.avra;

import android.content.Context;

/**
 * 数据保存状态类
 */
public class AVRAStatus {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static volatile AVRAStatus INSTANCE = new AVRAStatus();

    private AVRAStatus() {
    }

    public static AVRAStatus getInstance() {
        return INSTANCE;
    }

    public boolean isBlock() {
        return false;
    }

    public boolean isStrictMode() {
        return false;
    }

    public boolean isLeakOpen() {
        return false;
    }

    public void openStrictMode() {

    }

    public void openLeak() {

    }

    public void closeLeak() {
    }

    public void closeStrictMode() {
    }

    public void closeBlock() {
    }

    public void saveStrictModeStatus() {
    }

    public void openBlock() {
    }

    public static void setContext(Context mContext) {
    }
}
