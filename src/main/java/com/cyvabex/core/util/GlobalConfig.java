/*
 * Process-wide holder of the font switch, kept in one MiuiOperation created once.
 */
package com.cyvabex.core.util;

public class GlobalConfig {

    private MiuiOperation miuiOperation = null;

    /**
     * With the holder idiom, INSTANCE is built on the first getInstance call, and class
     * initialization makes that creation happen once across threads.
     */
    private static class GlobalConfigHolder {
        private static final GlobalConfig INSTANCE = new GlobalConfig();
    }

    public static GlobalConfig getInstance() {
        return GlobalConfigHolder.INSTANCE;
    }

    private GlobalConfig() {
        miuiOperation = new MiuiOperation();
    }

    public boolean isOpenMiuiFontConfig(){
        return miuiOperation.getOpenMiuiFontOperation();
    }

    public void setOpenMiuiFontOperation(boolean isOpenMiuiFontOperation) {
        miuiOperation.setOpenMiuiFontOperation(isOpenMiuiFontOperation);
    }

}
