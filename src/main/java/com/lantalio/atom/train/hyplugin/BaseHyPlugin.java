/*
 * Base class for the train hybrid plugins. receiveJsMsg logs each call and, only when the request
 * carries data, stores the response and web view that subclasses use for later replies and page
 * access; onCreate and onDestory are empty hooks for subclasses to override.
 */
package com.lantalio.atom.train.hyplugin;

import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.tools.log.QLog;

public class BaseHyPlugin implements HyPlugin {
    /**
     * Holds the runtime subclass name, e.g. CalendarPlugin, not BaseHyPlugin.
     */
    protected final String TAG = getClass().getSimpleName();
    protected static final int ERR_CODE = -1;
    protected IHyWebView mHyWebView;
    protected JSResponse mJsResponse;

    @Override
    public void receiveJsMsg(JSResponse response, String pluginName) {
        QLog.i(TAG, "receiveJsMsg ,  pluginName = " + pluginName);
        ContextParam param = response.getContextParam();
        if (param == null || param.data == null) {
            QLog.w(TAG, "~~~~~~~~~~~~   param == null || param.data == null  ~~~~~~~~~~~~~~~");
            return;
        }
        mJsResponse = response;
        mHyWebView = param.hyView;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestory() {

    }

    /**
     * Runs the subclass's onDestory hook first, then drops the stored response.
     */
    public void release() {
        onDestory();
        mJsResponse = null;
    }
}
