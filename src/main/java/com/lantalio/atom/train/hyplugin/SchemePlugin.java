/*
 * Opens a scheme URL supplied by the page under "train.scheme" for an activity result and relays
 * that result back to the page. receiveJsMsg registers this plugin as a page-status listener on
 * the web view so that onActivityResult reaches it, then starts the scheme with request code 48.
 * onActivityResult answers through the stored mJsResponse, and every other lifecycle callback is
 * left empty.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * @description 通过scheme跳转并回传结果
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class SchemePlugin extends BaseHyPlugin implements IHyPageStatus {

    private Activity mActivity;

    @Override
    @PluginAnnotation(name = "train.scheme")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        ContextParam contextParam = jsResponse.getContextParam();
        // With no payload the call returns without answering the page.
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        // sendSchemeForResult needs an Activity to start for a result, so the web view's context
        // is cast.
        mActivity = (Activity) mHyWebView.getContext();
        mHyWebView.addHyPageStatus(this);
        String url = contextParam.data.getString("url");
        // Request code 48 must match the checks in onActivityResult, or the result is never
        // answered.
        SchemeDispatcher.sendSchemeForResult(mActivity, url, 48);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onBeforeShow() {

    }

    @Override
    public void onBeforeHide() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with extras carries data, answered as
        // {"responseData":{"code":0,"msg":"ok","data":"..."}} when the extras hold code 0 and msg
        // "ok".
        if(requestCode == 48 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            JSONObject responseData = new JSONObject();
            responseData.put("code", data.getExtras().getInt("code"));
            responseData.put("msg", data.getExtras().getString("msg"));
            responseData.put("data", data.getExtras().getString("data"));

            JSONObject fillInResult = new JSONObject();
            fillInResult.put("responseData", responseData);
            mJsResponse.success(fillInResult);
        } else if (requestCode == 48) {
            mJsResponse.success(null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

}
