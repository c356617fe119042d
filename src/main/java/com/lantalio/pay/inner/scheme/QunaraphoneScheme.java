/*
 * Handles app-scheme URIs by their last path segment, with query parameters split from the URI and
 * passed through SchemeEncryptionUtils.decryptIfNeeded before deal matches them. Unlike
 * HttpScheme, mFinishContext starts false and most branches call finish() themselves once done,
 * while branches that open a screen for a result, start a request or show a dialog leave finishing
 * to a later callback. Replies arrive in onMsgSearchComplete for SIMULATE_PAY_INFO, QR_CODE_SCHEMA
 * and HYBRID_PAYINFO. Failures go to onNetError, whose buttons depend on which request failed.
 */
package com.lantalio.pay.inner.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.auth.AuthActivity;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.activity.qrcode.OrderValidateActivity;
import com.lantalio.pay.inner.activity.qrcode.QrScanActivity;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.utils.AuthViewController;
import com.lantalio.pay.inner.core.paytask.AliPayTask;
import com.lantalio.pay.inner.data.param.QrCodeSchemaParam;
import com.lantalio.pay.inner.data.param.QrCodeUrlParam;
import com.lantalio.pay.inner.data.response.QrCodeSchemaResult;
import com.lantalio.pay.inner.debug.simulation.SimulatePayInfoResult;
import com.lantalio.pay.inner.debug.simulation.SimulateRequest;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.inner.hybrid.HybridRequest;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.unionpay.QUnionPayQRController;
import com.lantalio.pay.inner.utils.CashierTimeRecordUtils;
import com.lantalio.pay.inner.utils.IntentUtils;
import com.lantalio.pay.inner.utils.MinApkUtils;
import com.lantalio.paylib.utils.SchemeEncryptionUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.paylib.core.PayLibManager;
import com.lantalio.tools.log.QLog;
import com.unionpay.UPPayAssistEx;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class QunaraphoneScheme extends Scheme implements NetworkListener
{
    /**
     * Set from the url parameter of a simulateBooking URI and read again in onMsgSearchComplete to
     * build the SimulateRequest that handles the reply; no other branch writes it.
     */
    private String mOrderUrl;

    public QunaraphoneScheme(IBaseActFrag frag) {
        super(frag);
        // Starts false: branches of deal either call finish() directly or wait for a callback, and
        // wechatcallback is the only branch that sets the flag to true.
        this.mFinishContext = false;
        viewController = new AuthViewController(frag.getContext());
    }

    @Override
    protected void onGo(Uri uri) {
        String lastPath = uri.getLastPathSegment();
        Map<String,String> params = SchemeEncryptionUtils.decryptIfNeeded(IntentUtils.splitParams2(uri));
        deal(lastPath, params);
    }

    /**
     * The first five branches put the constant on the left, so a null lastPath passes them without
     * throwing and reaches the explicit null check further down.
     */
    private void deal(String lastPath, final Map<String,String> params) {
        if ("qr".equalsIgnoreCase(lastPath)) {
            String function = params.get("module");
            // The parameter map is converted with fastjson into a QrCodeUrlParam so that token and
            // path can be read as typed fields.
            JSONObject jsonObject = (JSONObject) JSON.toJSON(params);
            QrCodeUrlParam qrCodeUrlParam = JSON.toJavaObject(jsonObject, QrCodeUrlParam.class);

            // cashier: the scanned token is sent with the logged-in user's id and phone in a
            // blocking, cancelable QR_CODE_SCHEMA request, with qrCodeUrlParam.path given to the
            // data builder.
            if ("cashier".equals(qrCodeUrlParam.module)) {
                QrCodeSchemaParam qrCodeSchemaParam = new QrCodeSchemaParam();
                qrCodeSchemaParam.userId = UCUtils.getInstance().getUserid();
                qrCodeSchemaParam.token = qrCodeUrlParam.token;
                qrCodeSchemaParam.mobile = UCUtils.getInstance().getPhone();
                NetworkParam networkParam = Request.getRequest(qrCodeSchemaParam, PayServiceMap.QR_CODE_SCHEMA);
                networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, qrCodeUrlParam.path, true);
                networkParam.progressMessage = "正在请求数据";
                Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
            }
            else if ("scan".equals(function)) {
                mContext.qStartActivity(QrScanActivity.class);
                // The scan branch finishes right after launching the scanner, whereas result stays
                // open waiting on request code 1024.
                finish();
            }
            else if ("result".equalsIgnoreCase(function)) {
                Bundle bundle = new Bundle();
                bundle.putInt("needResult", 1);
                mContext.qStartActivityForResult(QrScanActivity.class, bundle, 1024);
                mFinishContext = false;
            }
            else {
                // Any other qr module, including a missing one, finishes immediately.
                finish();
            }
        }
        else if ("redenvelope".equalsIgnoreCase(lastPath)) {
            processRedPacketList();
            finish();
        }
        else if ("bankcard".equalsIgnoreCase(lastPath)) {
            processBanklist();
            finish();
        }
        else if ("uc".equalsIgnoreCase(lastPath)) {
            String function = params.get("module");
            if ("balance".equals(function)) {
                // A balance request without a valid session clears the cookie and returns to the
                // user center; in every case, including other modules, the scheme then finishes.
                if (UCUtils.getInstance().userValidate()) {
                    processWagonBalance();
                }
                else {
                    UCUtils.getInstance().removeCookie();
                    StartComponent.backToUserCenter((Activity) mContext);
                }
            }
            finish();
        }
        else if ("browser".equalsIgnoreCase(lastPath)) {
            String function = params.get("module");
            // jump defers finishing to the dialog: both buttons dismiss and finish, but only the
            // positive one opens the url parameter in a browser.
            if ("jump".equals(function)) {
                TipsDialog.Builder builder = new TipsDialog.Builder((Context) mContext);
                builder.setTitle(R.string.pub_pay_notice).setMessage(R.string.pub_pay_tip_jump_browser);
                builder.setPositiveButton(com.lantalio.pay.R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        String url = params.get("url");
                        startBrowser(url);
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(com.lantalio.pay.R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
            }
            else {
                finish();
            }
        }
        else if (lastPath == null) {
            finish();
        }
        else if (lastPath.equalsIgnoreCase("hybridCashier")) {
            // Records the entry time before the hybrid request starts; the reply is handled under
            // HYBRID_PAYINFO in onMsgSearchComplete.
            CashierTimeRecordUtils.logTimeRecord("time_cashier_hybrid_scheme_enter");
            HybridRequest hybridRequest = new HybridRequest(mTaskCallback, mContext);
            hybridRequest.startHybridRequest(params, null);
            mFinishContext = false;
        }
        else if (lastPath.equalsIgnoreCase("simulateBooking")) {
            mOrderUrl = params.get("url");
            // In a release build this segment only finishes, although mOrderUrl has already been
            // set; with an empty url nothing starts and the flag stays false.
            if (GlobalEnv.getInstance().isRelease()) {
                finish();
                return;
            }
            if (!TextUtils.isEmpty(mOrderUrl)) {
                SimulateRequest request = new SimulateRequest(mTaskCallback, mContext, mOrderUrl);
                request.startRequest(null);
                this.mFinishContext = false;
            }
        }
        else if (lastPath.equalsIgnoreCase("authcontract")) {
            // AuthUtils is given the parameters before AuthActivity opens under request code 725;
            // this branch neither finishes nor changes the flag.
            AuthUtils.getInstance().authInit(params);
            mContext.qStartActivityForResult(AuthActivity.class, null, 725);
        }
        else if (lastPath.equalsIgnoreCase("dynamicStart")) {
            // Outside release builds, name is loaded with Class.forName and started as a
            // transparent fragment under request code 1024, which needs a QFragmentActivity host;
            // a class that cannot be found is only logged and the scheme stays open.
            if (!GlobalEnv.getInstance().isRelease()) {
                String className = params.get("name");
                try {
                    Class c = Class.forName(className);
                    ((QFragmentActivity) mContext).startTransparentFragmentForResult(c, null, 1024);
                } catch (ClassNotFoundException e) {
                    QLog.e(e);
                }
            }
            else {
                finish();
            }
        }
        else if (lastPath.equalsIgnoreCase("payTask")) {
            String payUrl = params.get("payUrl");
            new AliPayTask((Activity) mContext).start(payUrl);
            mFinishContext = false;
        }
        else if (lastPath.equalsIgnoreCase("unpaycfp")) {
            // The tn parameter is passed to UPPayAssistEx.startPay with "01" as the last argument,
            // and the scheme then waits; without the required app a tip is shown and the scheme
            // finishes.
            if (MinApkUtils.isUnionPayInstalled()) {
                String cardNo = params.get("tn");
                UPPayAssistEx.startPay(getSchemeActivity(), null, null, cardNo, "01");
                mFinishContext = false;
            } else {
                MinApkUtils.showUnInstalledTips();
                finish();
            }
        }
        else if(lastPath.equalsIgnoreCase("wechatcallback")){
            String type = params.get("type");
            // Only type realname rebroadcasts the status parameter locally under
            // ACTION_FROM_WECHAT_AUTH; in every case the flag is set to true instead of calling
            // finish().
            if("realname".equals(type)) {
                Intent intent = new Intent("ACTION_FROM_WECHAT_AUTH");
                intent.putExtra("status", params.get("status"));
                LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
            }
            mFinishContext = true;
        }
        else if(lastPath.equalsIgnoreCase("authbindcard")){
            // The URL comes from the extras of the scheme activity's launching intent, not from
            // the URI parameters; a missing intent, extras or URL finishes instead of opening the
            // web view under request code 15.
            if(null != getSchemeActivity().getIntent() && null != getSchemeActivity().getIntent().getExtras()){
                Bundle bundle = getSchemeActivity().getIntent().getExtras();
                String bindcardurl = bundle.getString("bindcardurl");
                if(!TextUtils.isEmpty(bindcardurl)){
                    StartComponent.gotoHytiveWebView((SchemeActivity) mContext, bindcardurl, 15);
                }else{
                    finish();
                }
            }else{
                finish();
            }
        }
        else if(lastPath.equalsIgnoreCase("realnameauth")){
            // Same pattern as authbindcard, reading realnameurl and using request code 16.
            if(null != getSchemeActivity().getIntent() && null != getSchemeActivity().getIntent().getExtras()){
                Bundle bundle = getSchemeActivity().getIntent().getExtras();
                String realnameurl = bundle.getString("realnameurl");
                if(!TextUtils.isEmpty(realnameurl)){
                    StartComponent.gotoHytiveWebView((SchemeActivity) mContext, realnameurl, 16);
                }else{
                    finish();
                }
            }else{
                finish();
            }
        }else if(lastPath.equalsIgnoreCase("signalipayauth")){
            // Returns to CashierActivity with authAliPayKey=true and the raw is_success and
            // trade_status values; the scheme is not finished here.
            Bundle bundle = new Bundle();
            bundle.putBoolean("authAliPayKey", true);
            bundle.putString("authAliPayAuthResult", params.get("is_success"));
            bundle.putString("authAliPayTradeResult", params.get("trade_status"));
            mContext.qBackToActivity(CashierActivity.class, bundle);
        }
        else if("qrcodepay".equalsIgnoreCase(lastPath)) {
            // The new controller is stored in PayLibManager before it is started with the scheme
            // activity and the full parameter map.
            QUnionPayQRController controller =new QUnionPayQRController();
            PayLibManager.getInstance().setUnionPayQRController(controller);
            controller.startUnionPayQrCode(getSchemeActivity(),params);
        }

        else {
            // Unknown segments finish at once.
            finish();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case SIMULATE_PAY_INFO:
                    // A SIMULATE_PAY_INFO reply is only handled while mOrderUrl holds a booking
                    // URL; a new SimulateRequest is built from it.
                    if (!TextUtils.isEmpty(mOrderUrl)) {
                        SimulateRequest request = new SimulateRequest(mTaskCallback, mContext, mOrderUrl);
                        request.handleResult((SimulatePayInfoResult) param.result);
                    }
                    break;
                case QR_CODE_SCHEMA:
                    QrCodeSchemaResult qrCodeResult = (QrCodeSchemaResult) param.result;
                    // Only status "0" follows the returned data; any other status shows statusmsg
                    // in a dialog.
                    if ("0".equals(qrCodeResult.status)) {
                        QrCodeSchemaResult.SchemaData data = qrCodeResult.data;
                        // With isShowChkPage set, OrderValidateActivity is opened with the
                        // returned mobile and scheme; otherwise the scheme is opened only if it
                        // begins with one of the two accepted prefixes plus "://". For example, a
                        // scheme with neither prefix opens nothing, yet this scheme still
                        // finishes.
                        if (data.isShowChkPage) {
                            OrderValidateActivity.startActivity(mContext, data.mobile, data.scheme);
                        }
                        else {
                            String scheme = data.scheme;
                            if (scheme.startsWith(Constants.SCHEME_QUNARAPHONE() + "://") || scheme.startsWith(Constants.SCHEME_HTTP() + "://")) {
                                StartComponent.gotoScheme((Activity) mContext, scheme);
                            }
                        }
                        finish();
                    }
                    else {
                        // Confirming and cancelling the error dialog both restart the QR scanner
                        // and then finish.
                        new TipsDialog.Builder((Activity) mContext).setTitle(R.string.pub_pay_notice).setMessage(qrCodeResult.statusmsg)
                                .setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        QrScanActivity.restartQrCodeScan();
                                        finish();
                                    }
                                }).show().setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                QrScanActivity.restartQrCodeScan();
                                finish();
                            }
                        });
                    }
                    break;
                case HYBRID_PAYINFO: {
                    HybridPayInfoResult result = (HybridPayInfoResult) param.result;
                    HybridRequest request = new HybridRequest(mTaskCallback, mContext);
                    request.handleHybridResult(result);
                    break;
                }
                default:
                    break;
            }
        }

    }

    @Override
    public void onNetError(final NetworkParam param) {
        // A failed QR_CODE_SCHEMA lookup is retried by restarting the scanner rather than
        // resending the token; any other request is resent unchanged through mTaskCallback.
        showNetErrorDialog(param, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (param.key == PayServiceMap.QR_CODE_SCHEMA) {
                    QrScanActivity.restartQrCodeScan();
                }else{
                    Request.startRequest(mTaskCallback, param);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Cancelling a hybrid request hands back the hybrid result through the scheme
                // activity; any other cancel finishes the scheme.
                if (param.key == PayServiceMap.HYBRID_PAYINFO) {
                    getSchemeActivity().backForHybridResult();
                    return;
                }
                finish();
            }
        });
    }

    /**
     * A null or empty url is ignored.
     */
    private void startBrowser(String url) {
        if (TextUtils.isEmpty(url))
            return;

        // The url is URL-decoded as UTF-8; if decoding throws, the error is logged and the
        // undecoded url is used.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            QLog.e(e);
        }
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        viewIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks that at least one activity can handle the VIEW intent before starting it, and
        // shows a toast instead when none can.
        List<ResolveInfo> installedApps =
                ((Context) mContext).getPackageManager().queryIntentActivities(viewIntent, PackageManager.GET_INTENT_FILTERS);
        if (installedApps.isEmpty()) {
            mContext.showToast("未在本机发现安装浏览器软件");
        }
        else {
            mContext.qStartActivity(viewIntent);
        }
    }

    private AuthViewController viewController;
}
