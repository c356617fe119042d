/*
 * Opens a native insurance chooser for the booking data sent from JS and returns the user's
 * choice. receiveJsMsg subscribes to page status and calls openInsuranceChoosePage. If there is no
 * "insuranceInfo", or its "insuranceProducts" array is empty, it answers success with null at
 * once. Otherwise it sets mWaitForResponse and opens the "insurance" page with the whole booking
 * data as a JSON string. The choice returns as the "ChooseInsuranceMessage" event, registered in
 * onCreate and removed in onDestory. onActivityResult handles a page that closes without an OK
 * result carrying extras.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.protocol.OrderBookingFromSearchProtocol;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * @description 打开保险选择页面
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class SelectInsurancePlugin extends BaseHyPlugin implements EventManager.OnEventObserver, IHyPageStatus {

    // Set when the chooser opens and cleared by the first matching event or by a non-OK result, so
    // events that arrive with nothing pending get no reply.
    private boolean mWaitForResponse = false;

    @Override
    @PluginAnnotation(name = "train.selectInsurance")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam == null || contextParam.data == null) {
            // Unlike most plugins here, missing data still gets a success reply with null.
            jsResponse.success(null);
            return;
        }
        Activity activity = (Activity) mHyWebView.getContext();
        mHyWebView.addHyPageStatus(this);
        openInsuranceChoosePage(activity, contextParam.data);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventManager.getInstance().regist("ChooseInsuranceMessage", this);
    }

    private void openInsuranceChoosePage(Activity mActivity, JSONObject bookingData) {
        JSONObject insuranceInfo = bookingData.getJSONObject("insuranceInfo");
        // A missing "insuranceInfo" leaves products null. For example,
        // {"insuranceInfo":{"insuranceProducts":[]}} takes the first branch and replies null
        // immediately.
        JSONArray insuranceProducts = insuranceInfo == null ? null : insuranceInfo.getJSONArray("insuranceProducts");
        if (insuranceInfo == null || ArrayUtil.isEmpty(insuranceProducts)) {
            mJsResponse.success(null);
        } else {
            mWaitForResponse = true;

            VDNSDispatcher.open(new LauncherPageForResultImp(mActivity),
                    "insurance",
                    bookingData.toJSONString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A non-OK result or one without extras clears the flag and replies null; an OK result
        // with extras does nothing here and leaves the reply to the event.
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            mWaitForResponse = false;
            mJsResponse.success(null);
            return;
        }
    }

    @Override
    public boolean onEventChanged(String group, String event, Object object) {
        // Replies only while a chooser is pending; a JSONObject payload is passed through and
        // anything else becomes null.
        if ("ChooseInsuranceMessage".equals(event) && mWaitForResponse) {
            mWaitForResponse = false;
            if (object instanceof JSONObject) {
                mJsResponse.success((JSONObject) object);
            } else {
                mJsResponse.success(null);
            }
        }
        // Returns false whether or not the event was answered.
        return false;
    }

    // Holder with public fields for express flag, ticket type, insurance info, invoice info and an
    // extra string.
    public static class SelectInsuranceParam {
        public boolean expressIsOn;
        public int     ticketType;
        public OrderBookingFromSearchProtocol.Result.InsuranceInfo insuranceInfo;
        public OrderBookingFromSearchProtocol.Result.InvoiceInfo   invoiceInfo;
        public String extra;

        private static final long serialVersionUID = 1L;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        EventManager.getInstance().unregist("ChooseInsuranceMessage", this);
    }


    public void onShow() {

    }

    public void onHide() {

    }

    public void onBeforeShow() {

    }

    public void onBeforeHide() {

    }

    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

    }

    public void onNewIntent(Intent intent) {

    }
}
