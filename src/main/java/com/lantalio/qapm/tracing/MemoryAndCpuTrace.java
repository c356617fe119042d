/*
 * Tracer that passes the create, foreground and background events on to BaseTracer and ignores
 * activity-stopped events. Its page-name finder asks the QAPM singleton for the last page name and
 * falls back to the current scene when that name is empty.
 */
package com.lantalio.qapm.tracing;

import android.app.Activity;
import android.text.TextUtils;

import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.QAPM;
import com.lantalio.qapm.plugin.TracePlugin;

@Deprecated
public class MemoryAndCpuTrace extends BaseTracer {

    private ILastPageNameFinder lastPageNameFinder = new ILastPageNameFinder() {
        @Override
        public String getLastPage(boolean fallbackToScene) {
            String judgeFrom = QAPM.getInstance().getLastPageName();
            return TextUtils.isEmpty(judgeFrom)?getScene():judgeFrom;
        }
    };

    public MemoryAndCpuTrace(TracePlugin tracePlugin) {
        super(tracePlugin);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onBackground(Activity activity) {
        super.onBackground(activity);
    }

    @Override
    public void onFront(Activity activity) {
        super.onFront(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    protected String getTag() {
        return "MemoryAndCpuTrace";
    }

}
