/*
 * Handles "train.openWebView" by copying the "openUrl", "openData" and "catchUrl" strings from the
 * JS data into a WebViewFragment.FragmentInfo. It opens the "openWebView" page through
 * VDNSDispatcher from the hosting activity and then reports success with no payload.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;

import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.module.other.WebViewFragment;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

/**
 * @description 跳转webview页面
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class OpenWebViewPlugin extends BaseHyPlugin {

	private Activity mActivity;
	
	@PluginAnnotation(name = "train.openWebView")
	@Override
	public void receiveJsMsg(JSResponse jsResponse, String s) {
		super.receiveJsMsg(jsResponse, s);
		QLog.i(TAG, "receiveJsMsg ,  s = " + s);
		ContextParam contextParam = jsResponse.getContextParam();
        // Missing context or data ends the call with no JS response.
        if(contextParam == null || contextParam.data == null){
        	return ;
        }
        mActivity = (Activity)mHyWebView.getContext();
        // A key missing from the data leaves the matching field null, because fastjson's getString
        // returns null for absent keys.
        WebViewFragment.FragmentInfo fragmentInfo = new WebViewFragment.FragmentInfo();
        fragmentInfo.openUrl = contextParam.data.getString("openUrl");
        fragmentInfo.openData = contextParam.data.getString("openData");
        fragmentInfo.catchUrl = contextParam.data.getString("catchUrl");
        VDNSDispatcher.open(new LauncherPageForResultImp(mActivity), "openWebView", fragmentInfo);
        jsResponse.success(null);
	}
	
}
