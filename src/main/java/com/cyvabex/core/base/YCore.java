/*
 * Holds the state a React instance manager carries: report and load listeners, developer-support
 * hooks, a patch, usage bookkeeping and an untyped extension object. reset returns every field to
 * its empty default and sets the state to None.
 */
package com.cyvabex.core.base;

public class YCore {
    public int referenceCount; // Instance Reference count for Core
    public long lastUsedTime; // Instance last used time
    private Object mExt; // extension object
    public YErrorReportListener errorReportListener;
    public YPerformenceReportListener performenceReportListener;
    public YLoadContextListener loadContextListener;
    public YRootViewListener rootViewListener;
    public YDevSupportInterface devSupportInterface;
    public volatile YInstanceState instanceState;
    public YPatch yPatch;
    public boolean useDeveloperSupport;

    /**
     * Casts the stored extension to the requested class. It throws ClassCastException if the
     * extension has another type, and returns null when none is set.
     */
    public <T> T getExt(Class<T> extCls) {
        return extCls.cast(mExt);
    }

    public Object getExt() {
        return mExt;
    }

    public void setExt(Object ext) {
        mExt = ext;
    }

    public void reset() {
        referenceCount = 0;
        lastUsedTime = 0;
        errorReportListener = null;
        performenceReportListener = null;
        loadContextListener = null;
        rootViewListener = null;
        devSupportInterface=null;
        mExt = null;
        instanceState = YInstanceState.None;
        yPatch = null;
        useDeveloperSupport = false;
    }
}
