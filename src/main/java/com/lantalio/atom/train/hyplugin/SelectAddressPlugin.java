/*
 * Lets a form page choose an address in a native page and hands the choice back to JS. The plugin
 * registers for the "TrainSelectAddressMsg" event in onCreate and unregisters in onDestory.
 * receiveJsMsg stores the hosting activity, subscribes to page status and opens the
 * "addressChoose" page after setting hasTriggerEvent. When the event arrives while that flag is
 * set, the flag is cleared and the event object, if it is a JSONObject, becomes the success
 * payload. The page-status hooks are empty.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * @description 表单页-选择取票地址
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class SelectAddressPlugin extends BaseHyPlugin implements EventManager.OnEventObserver, IHyPageStatus {

    // Hosting activity used to launch the address page; reassigned on each call.
    private Activity mActivity;
    //是否触发了通知事件，如果为true才响应事件回调
    private boolean hasTriggerEvent = false;

    @Override
    public void onCreate() {
        super.onCreate();
        EventManager.getInstance().regist("TrainSelectAddressMsg", this);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        EventManager.getInstance().unregist("TrainSelectAddressMsg", this);
    }

    @Override
    @PluginAnnotation(name = "train.selectAddress")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam == null || contextParam.data == null) {
            // Without data nothing opens and no reply is sent.
            return;
        }
        mActivity = (Activity) mHyWebView.getContext();
        mHyWebView.addHyPageStatus(this);
        openChooseAddressPage();
    }

    @Override
    public boolean onEventChanged(String group, String event, Object object) {
        //自己发出的events
        if ("TrainSelectAddressMsg".equals(event) && hasTriggerEvent) {
            //如果被触发了需要关闭
            hasTriggerEvent = false;
            //执行js回调
            if (object instanceof JSONObject) {
                // Answers the call that opened the page, and only once, because the flag was
                // cleared just above.
                mJsResponse.success((JSONObject) object);
            } else {
                // Any payload that is not a JSONObject, including null, is reported as success
                // with no data.
                mJsResponse.success(null);
            }
        }
        // Returns false in every case, including events this plugin answered.
        return false;
    }

    protected void openChooseAddressPage() {
        // Set before the page opens so its event is accepted; events that arrive with no selection
        // pending are ignored.
        hasTriggerEvent = true;
        VDNSDispatcher.open(new LauncherPageForResultImp(mActivity), "addressChoose");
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

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

}
