/*
 * Starts payment for the hybrid page's "train.checkout" call and handles what the payment screens
 * return. receiveJsMsg stores the calling Activity and picks one payload according to "from". It
 * then prefers the alipayInfo URL, which launches a pay scheme for result; otherwise it opens
 * CashierActivity with the stored order data. onActivityResult separates the two flows by request
 * code. A scheme result is sent back to JS as a status code. A cashier result opens a result page,
 * follows a jump scheme, publishes an event or opens the order list. The class also acts as the
 * IBaseActFrag host handed to the cashier, and its activity-starting methods run on the stored
 * Activity.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.utils.SdkCompatUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.module.pay.RailwayPayController;
import com.lantalio.atom.train.protocol.OrderDetailProtocol;
import com.lantalio.atom.train.protocol.TrainOrderSaveProtocol;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.ArrayUtils;

/**
 * 收银台-支付
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class CheckoutPlugin extends BaseHyPlugin implements IHyPageStatus, IBaseActFrag {
    // The two request codes let onActivityResult tell cashier results apart from pay-scheme
    // results.
    private static final int REQUEST_CODE_FOR_QUNARPAY = 41;
    private static final int REQUEST_CODE_FOR_ALIPAY = 57;

    // Set on each receiveJsMsg from the web view's context, so it stays null until the first call.
    // onActivityResult exits while it is null.
    private Activity activity;
    // After a call whose "from" is recognised, at most one of these two fields is non-null.
    // onActivityResult checks mSubmitData first.
    private TrainOrderSaveProtocol.Result.OrderSubmitData mSubmitData;
    private OrderDetailProtocol.Result.OrderDetailData mDetailData;

    @Override
    @PluginAnnotation(name = "train.checkout")
    public void receiveJsMsg(JSResponse response, String pluginName) {
        super.receiveJsMsg(response, pluginName);
        ContextParam param = response.getContextParam();
        if (param == null || param.data == null) {
            return;
        }

        activity = (Activity) mHyWebView.getContext();
        mHyWebView.addHyPageStatus(this);
        String url = param.data.getString("alipayInfo");
        String from = param.data.getString("from");
        // With no "from", the order-fill payload is read. An unrecognised value such as "list"
        // changes neither field, so the data from a previous call stays in place.
        if (TextUtils.isEmpty(from)) {
            from = "orderfill";
        }
        // Only one payload is read per call. The other field is cleared.
        if ("orderfill".equals(from)) {
            mSubmitData = param.data.getObject("submitResult", TrainOrderSaveProtocol.Result.OrderSubmitData.class);
            mDetailData = null;
        } else if ("orderdetail".equals(from)) {
            mDetailData = param.data.getObject("orderDetailResult", OrderDetailProtocol.Result.OrderDetailData.class);
            mSubmitData = null;
        }

        // A non-empty alipayInfo wins even if a payload was also sent. With no URL and no valid
        // payload, nothing is launched and no JS reply is sent.
        if (!TextUtils.isEmpty(url)) {
            alipay(url);
        } else if (mSubmitData != null) {
            qunarPay(mSubmitData);
        } else if (mDetailData != null) {
            qunarPay(mDetailData);
        }
    }

    private void alipay(String url) {
        String scheme = VDNSDispatcher.PHONE_SCHEME + "pay/payTask";
        // The URL is appended as received and becomes the payUrl query value of the pay/payTask
        // scheme.
        scheme += "?payUrl=" + url;
        SchemeDispatcher.sendSchemeForResult(activity, scheme, REQUEST_CODE_FOR_ALIPAY);
    }


    private void qunarPay(TrainOrderSaveProtocol.Result.OrderSubmitData data) {
        // Returns without launching when there are no pay types, for example when payTypeList is
        // empty.
        if (data == null || data.payInfo == null || ArrayUtils.isEmpty(data.payInfo.payTypeList)) {
            return;
        }

        // Passes this plugin as the IBaseActFrag host, so activities the cashier starts through
        // qStartActivityForResult or qStartActivity(Class, Bundle) launch from the stored
        // activity.
        CashierActivity.startAvtivity(this, SdkCompatUtil.convertPayData(data), RailwayPayController.class, REQUEST_CODE_FOR_QUNARPAY);
    }

    // Overload for the order-detail payload. It applies the same pay-type check before converting
    // and launching.
    private void qunarPay(OrderDetailProtocol.Result.OrderDetailData data) {
        if (data == null || data.payInfo == null || ArrayUtils.isEmpty(data.payInfo.payTypeList)) {
            return;
        }

        CashierActivity.startAvtivity(this, SdkCompatUtil.convertPayData(data), RailwayPayController.class, REQUEST_CODE_FOR_QUNARPAY);
    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results that carry extras are handled. A cancelled or empty result
        // returns without replying to JS.
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null || activity == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_FOR_QUNARPAY) {//去哪收银台返回结果
            JSONObject returnObj;
            // A missing action defaults to 0, which reaches the default branch and does nothing.
            int action = data.getIntExtra("action", 0);
            switch (action) {
                // Action 1 means payment finished. If payFinishSwitch is on, the result page opens
                // and the event carries {"payFinishSwitch": true}. Otherwise any jumpTo scheme is
                // followed, and the event is published with an empty object.
                case 1:
                    returnObj = new JSONObject();
                    if (mSubmitData != null) {
                        if (mSubmitData.payFinishSwitch) {
                            TrainRNLauncher.openPayResultPage(new LauncherPageForResultImp(activity), mSubmitData);
                            returnObj.put("payFinishSwitch", mSubmitData.payFinishSwitch);
                        } else if (mSubmitData.payFinish != null && !TextUtils.isEmpty(mSubmitData.payFinish.jumpTo)) {
                            // The jump scheme is sent only while checkFragmentValid accepts the
                            // activity.
                            if (FragmentUtil.checkFragmentValid(activity)) {
                                SchemeDispatcher.sendScheme(activity, mSubmitData.payFinish.jumpTo);
                            }
                        }
                    } else if (mDetailData != null) {
                        if (mDetailData.payFinishSwitch) {
                            TrainRNLauncher.openPayResultPage(new LauncherPageForResultImp(activity), mDetailData);
                            returnObj.put("payFinishSwitch", mDetailData.payFinishSwitch);
                        } else if (mDetailData.payFinish != null && !TextUtils.isEmpty(mDetailData.payFinish.jumpTo)) {
                            if (FragmentUtil.checkFragmentValid(activity)) {
                                SchemeDispatcher.sendScheme(activity, mDetailData.payFinish.jumpTo);
                            }
                        }
                    }
                    // Every action-1 result publishes this event, whichever branch ran above.
                    EventManager.getInstance().publish("TrainPaymentCompletedMessage", returnObj);
                    break;
                case 2:
                // Actions 2 and 3 are handled alike: both open the order list.
                case 3:
                    VDNSDispatcher.open(new LauncherPageForResultImp(activity), "orderList");
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_FOR_ALIPAY) {//支付宝返回
            // A missing status defaults to 0. The value goes back to JS as resultCode through the
            // response stored from the original call.
            int status = data.getIntExtra("status", 0);
            JSONObject returnObj = new JSONObject();
            returnObj.put("resultCode", status);
            mJsResponse.success(returnObj);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {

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
    public void showToast(String message) {

    }

    @Override
    public PopupWindow showTipView(View view) {
        return null;
    }

    @Override
    public void showErrorTip(EditText editText, String message) {

    }

    // Copies the optional bundle into an explicit intent and starts it from the stored activity.
    @Override
    public void qStartActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(activity, clazz);
        activity.startActivity(intent);
    }

    @Override
    public void qStartActivity(Intent intent) {

    }

    @Override
    public void qStartActivity(Class<? extends Activity> clazz) {

    }

    // Starts the activity from the stored activity, so its result comes back to that Activity
    // under the given request code.
    @Override
    public void qStartActivityForResult(Class<? extends Activity> clazz, Bundle bundle, int i) {
        int requestCode = i;
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(activity, clazz);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(activity, clazz);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance of clazz is brought forward and the
        // activities above it are finished. If that instance is reused, it receives this intent
        // through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return null;
    }


    @Override
    public void qBackForResult(int resultCode, Bundle result) {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onShowProgress(NetworkParam networkParam) {

    }

    @Override
    public void onCloseProgress(NetworkParam networkParam) {

    }

    @Override
    public void addMergeServiceMap(IServiceMap... iServiceMaps) {

    }

    @Override
    public FragmentManager getV4FragmentManager() {
        return null;
    }

    @Override
    public PatchTaskCallback getTaskCallback() {
        return null;
    }

    @Override
    public void qOpenWebView(String url) {

    }

    @Override
    public void qOpenWebView(String getUrl, String title, int requestCode, boolean needsPluginUrl) {

    }

    @Override
    public void qStartShare(String shareMemo, String title, String getUrl, Bitmap bmpIcon) {

    }

    @Override
    public void qStartShareActivity(String shareMemo, String title) {

    }

    @Override
    public void qStartImageShare(String mediaPath, Uri shareMemo) {

    }

    @Override
    public void qShowAlertMessage(String s, String s1) {

    }

    @Override
    public void processAgentPhoneCall(String s) {

    }
}
