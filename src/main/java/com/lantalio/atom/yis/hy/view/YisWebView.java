/*
 * Specialises the hybrid web view. It skips update-message setup and installs its own default
 * filters: a resource-not-found filter, then either the development filter in local-server mode or
 * DefaultFilter. It also attaches a debug float view. The view is backed by a lazily created
 * YisAndroidWebView, which also serves as the JSExecute target, so evaluateJS and setHyWebViewInfo
 * both reach that same inner instance.
 */
package com.lantalio.atom.yis.hy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lantalio.atom.yis.hy.debug.controller.DevController;
import com.lantalio.atom.yis.hy.debug.view.DebugFloatViewController;
import com.lantalio.atom.yis.hy.util.QPResNotFoundHandler;
import com.lantalio.atom.yis.hy.view.js.JSExecute;
import com.lantalio.atom.yis.hy.view.js.JSValueCallback;
import com.lantalio.hy.DefaultFilter;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.IHyWebViewV1;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.hywebview.HyWebViewInfo;

public class YisWebView extends HyWebView implements JSExecute {
    private YisAndroidWebView yisAndroidWebView;

    public YisWebView(Context context) {
        super(context);
    }

    public YisWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YisWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YisWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void initQPUpdateMsgController() {
        // 不初始化更新提示
    }

    @Override protected void addDefaultFilter() {
        QPResNotFoundHandler.addQPResNotFoundFilter(this);
        // In local-server mode DefaultFilter is not added, and if the dev controller returns no
        // filter, only the not-found filter is installed.
        if (DevController.getInstance().isLocalServerMode()) {
            IFilter devFilter = DevController.getInstance().getDevFilter();
            if (devFilter != null) {
                addFilter(devFilter);
            }
        } else {
            addFilter(new DefaultFilter());
        }
    }

    @Override protected void initDebugFloatView() {
        new DebugFloatViewController(this);
    }

    /**
     * Goes through the lazy getter so the base class, evaluateJS and setHyWebViewInfo all share
     * one inner view.
     */
    @Override protected IHyWebViewV1 getOriWebView(Context context) {
        return getYisAndroidWebView();
    }

    private YisAndroidWebView getYisAndroidWebView() {
        // jsExecute is assigned only here, at the same moment the inner view is created.
        if (yisAndroidWebView == null) {
            yisAndroidWebView = new YisAndroidWebView();
            jsExecute = yisAndroidWebView;
        }
        return yisAndroidWebView;
    }

    /**
     * Delegates to the inner view stored by getYisAndroidWebView.
     */
    @Override public void evaluateJS(String js, JSValueCallback callback) {
        jsExecute.evaluateJS(js, callback);
    }

    private JSExecute jsExecute;

    @Override public void addJavascriptInterface(Object object, String name, IHyWebView iHyWebView) {
        super.addJavascriptInterface(object, name, iHyWebView);
    }

    @Override public String getUrl() {
        return super.getUrl();
    }

    public void setHyWebViewInfo(HyWebViewInfo webViewInfo) {
        getYisAndroidWebView().setHyWebViewInfo(webViewInfo);
    }
}
