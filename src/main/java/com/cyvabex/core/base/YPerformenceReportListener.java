package com.cyvabex.core.base;

public interface YPerformenceReportListener {
    /**
     * @param deltaTime milliseconds from the start of loading to the first component shown
     */
    void onComponentLoadedTime(YCore yCore, long deltaTime);
}
