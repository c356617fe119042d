/*
 * Drives the UnionPay QR-code payment entry. A static setup call configures the QR-code SDK for
 * the test or release environment. An instance then requests a user-ID conversion from the server,
 * and the network callbacks inherited from UnionPayNetworkObject handle the reply, acting only on
 * the CONVERT_USER_ID key. On success the platform openId and source are stored in preferences and
 * the registered listener is told. Error, cancel or an empty reply call onFailed, and without a
 * listener those failures are not logged either. Callers then return the result to the calling
 * activity or pass it to startUnionPay, which builds a QRCodeReq from it and launches the SDK.
 */
package com.lantalio.paylib.unionpay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.paylib.constants.PayLibConstants;
import com.lantalio.paylib.data.ConvertUserIdParam;
import com.lantalio.paylib.data.ConvertUserIdResult;
import com.lantalio.paylib.net.PayLibDataBuilder;
import com.lantalio.paylib.net.PayLibServiceMap;
import com.lantalio.paylib.utils.LogPrint;
import com.lantalio.paylib.utils.PLDataUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import ctrip.android.device.DeviceProfileClient;
import ctrip.android.pay.base.activity.CtripPayActivity;
import ctrip.android.pay.qrcode.init.QRCodeInit;
import ctrip.android.pay.qrcode.init.QRCodeReq;
import ctrip.android.pay.qrcode.init.QRCodeTask;

public class UnionPayQRcodeLogic extends UnionPayNetworkObject {

    /**
     * The same activity handed to the superclass; it is used for logging and is the one given a
     * result and finished in backForUnionPayResultWithLogin.
     */
    public Activity mActivityContext;
    /**
     * Null until set; every use is null-checked, so outcomes of a request started before a
     * listener is set are not delivered.
     */
    private ConvertUserIdResultListener convertUserIdResultListener;

    public void setConvertUserIdResultListener(ConvertUserIdResultListener listener) {
        convertUserIdResultListener = listener;
    }

    public UnionPayQRcodeLogic(Activity activity) {
        super(activity);
        mActivityContext = activity;
    }

    /**
     * 初始化银联二维码
     */
    public static void initUnionPayQrCode(Application application, String scheme) {
        // Non-release builds point the SDK at its test environment; in both branches setTestEnv
        // runs before init.
        if (!GlobalEnv.getInstance().isRelease()) {
            //==============仅用于测试环境=================
            QRCodeInit.INSTANCE.setTestEnv(application, true);
        } else {
            QRCodeInit.INSTANCE.setTestEnv(application, false);
        }

        QRCodeInit.INSTANCE.init(application, scheme);
    }

    /**
     * A network failure of the conversion request counts as a failed conversion; other keys get
     * only the base handling.
     */
    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        if (param.key.equals(PayLibServiceMap.CONVERT_USER_ID)) {
            onResultError();
        }
    }

    /**
     * Cancelling the conversion request is reported to the listener the same way as a network
     * failure.
     */
    @Override
    public void onNetCancel(NetworkParam param) {
        super.onNetCancel(param);
        if (param.key.equals(PayLibServiceMap.CONVERT_USER_ID)) {
            onResultError();
        }
    }

    private void onResultError() {
        if (convertUserIdResultListener != null) {
            convertUserIdResultListener.onFailed();
            LogPrint.getInstance(mActivityContext).log("QRCodePay_OpenIdResult",null);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key.equals(PayLibServiceMap.CONVERT_USER_ID)) {
            ConvertUserIdResult result = (ConvertUserIdResult) param.result;
            // A null result fails without a message; a result whose data is null first shows its
            // errmsg in a long toast, then fails.
            if (result == null || result.data == null) {
                if (result != null) {
                    Toast toast = Toast.makeText(QApplication.getContext(), result.errmsg, Toast.LENGTH_LONG);
                    ToastCompat.showToast(toast);
                }
                onResultError();
            } else {
                String openId = result.data.platformOpenId;
                // The openId and source are persisted before the listener is notified.
                PLDataUtils.putPreferences("openId", result.data.platformOpenId);
                PLDataUtils.putPreferences("source", result.data.source);
                if (convertUserIdResultListener != null) {
                    convertUserIdResultListener.onSuccess(result);
                }
                LogPrint.getInstance(mActivityContext).log("QRCodePay_OpenIdResult",openId);
            }

        }
    }

    /**
     * Builds the conversion request and starts it on the inherited mTaskCallback; its outcome is
     * matched in the callbacks above by the CONVERT_USER_ID key.
     */
    public void requestConvertUserIdResult(String userId, String userName, String convertType, String type) {
        ConvertUserIdParam param = new ConvertUserIdParam();
        param.userId = userId;
        param.userName = userName;
        param.convertType = convertType;
        // Fixed protocol version value sent with every conversion request.
        param.version = "20160606";
        param.type = type;
        NetworkParam networkParam = Request.getRequest(param, PayLibServiceMap.CONVERT_USER_ID);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayLibDataBuilder.createDataBuilder(networkParam,
                PayLibConstants.getConvertUserIdUrl(), true, true);
        Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK);
        LogPrint.getInstance(mActivityContext).log("QRCodePay_GetOpenId");
    }

    /**
     * 将状态码和 openId 等结果回传给调用页面并关闭当前页面
     */
    public void backForUnionPayResultWithLogin(String status, ConvertUserIdResult result) {
        // The result is always RESULT_OK, so the caller must read statusCode for the outcome;
        // openId, requestId and source are added only for a non-null result, whose data must then
        // be non-null.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("statusCode", status);
        if (result != null) {
            bundle.putString("openId", result.data.platformOpenId);
            bundle.putString("requestId", result.data.requestId);
            bundle.putString("source",result.data.source);
        }
        intent.putExtras(bundle);
        mActivityContext.setResult(Activity.RESULT_OK, intent);
        mActivityContext.finish();
    }

    /**
     * 返回鉴权结果
     */
    public static void backForUnionPayAuthResultWithPWD(Activity activity, int statusCode, String pageId) {
        // Short form: pageId becomes the source extra, and the token, token type and openId extras
        // are null.
        backForUnionPayAuthResultWithPWD(activity, statusCode, pageId, null, null, null);
    }

    /**
     * 返回鉴权结果
     */
    public static void backForUnionPayAuthResultWithPWD(Activity activity, int statusCode, String parentSelf, String paymentToken, String tokenType, String userAmount) {
        // CLEAR_TOP together with SINGLE_TOP brings back an existing CtripPayActivity, removing
        // activities above it, and hands it this intent instead of creating a new instance.
        Intent intent = new Intent(activity, CtripPayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The int status is sent as a string, e.g. 0 becomes "0".
        intent.putExtra("statusCode", String.valueOf(statusCode));
        intent.putExtra("source", parentSelf);
        intent.putExtra("pwdToken", paymentToken);
        intent.putExtra("tokenType", tokenType);
        //银联openId
        intent.putExtra("openId", userAmount);
        activity.startActivity(intent);
        activity.finish();
    }

    public void startUnionPay(final Activity activity, String scheme, ConvertUserIdResult result) {
        // result and result.data must be non-null; the openId is read here before the request is
        // built.
        LogPrint.getInstance(activity).log("QRCodePay_Enter", result.data.platformOpenId);

        QRCodeReq req = new QRCodeReq();

        // The client id comes from the device profile token, while openId, requestId, source,
        // timestamp and sign are copied unchanged from the conversion result.
        req.setClientId(DeviceProfileClient.Instance().getToken());
        QLog.e("QRCodePay", "ClientId is" + req.getClientId());
        req.setOpenId(result.data.platformOpenId);
        req.setRequestId(result.data.requestId);
        req.setSchemeHeader(scheme);
        req.setSource(result.data.source);
        req.setTimeStamp(result.data.timestamp);
        req.setSign(result.data.sign);

        // The activity finishes whether start returns true, returns false or throws; an exception
        // is only logged.
        try {
            QRCodeTask task = new QRCodeTask();
            boolean isSuccess = task.start(activity, req);
            LogPrint.getInstance(activity).log("QRCodePay_Enter_IsSuccess", isSuccess);
            QLog.e("QRCodePay", "version is " + task.getVersion());
            activity.finish();
        } catch (Exception e) {
            LogPrint.getInstance(activity).log("QRCodePay_Enter_Exception", e.toString());
            activity.finish();
        }
    }

    /**
     * Callback for the conversion outcome; exactly one method runs per handled reply.
     */
    public interface ConvertUserIdResultListener {

        void onSuccess(ConvertUserIdResult convertUserIdResult);

        void onFailed();
    }
}
