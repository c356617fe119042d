/*
 * Drives a real-name verification flow: it requests the user's verification info, routes the host
 * to a guide, confirm or finish page based on the reply, and submits the confirmation. Requests go
 * out with the controller's network callback, and the result handlers here choose the next
 * PageNode through onPageAction. The verify-info reply is kept in a field because
 * doConfirmRealNameVerify reads its certifyUrl, so confirmation is only sent after a valid reply
 * was stored. Authorisation can also return through onActivityResult with an auth code, or through
 * a local broadcast for the WeChat path.
 */
package com.lantalio.pay.inner.realname;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.param.GetUserVerifyInfoParam;
import com.lantalio.pay.inner.data.param.RealNameConfirmParam;
import com.lantalio.pay.inner.data.response.GuideInfoResult;
import com.lantalio.pay.inner.data.response.RealNameConfirmResult;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.tools.ToastCompat;

public class RealnamePresenter {
    private RealnameController mBaseController;
    private UserVerifyInfoResult mUserVerifyInfoResult;
    /**
     * Collected once at construction; the payType, payTypeId and guideInfo inside it drive the
     * requests and routing decisions.
     */
    private final RealnameNecessaryData mNecessaryData;
    private GuideInfoResult mGuideInfo;
    private WechatLocalReceiver mWechatLocalReceiver;

    public RealnamePresenter(RealnameController baseController) {
        mBaseController = baseController;

        if (mBaseController == null) {
            throw new IllegalArgumentException("RealnameController is null");
        }

        // Both the controller and its data are required up front; if either is null, construction
        // fails with IllegalArgumentException.
        mNecessaryData = baseController.collectRealnameParam();
        if (mNecessaryData == null) {
            throw new IllegalArgumentException("NecessaryData is null, collectRealnameParam() should implement ");
        }
        // The requests below read mGuideInfo.token and memberRealNameGuide, so guideInfo must be
        // set in the collected data.
        mGuideInfo = mNecessaryData.guideInfo;
    }

    /**
     * 获取用户信息
     */
    public void doRequestForUserinfo(String alipayAuthCode) {
        // This plain entry point marks the request as not coming from the public page.
        doRequestForUserinfo(alipayAuthCode, false);
    }

    public void doRequestForUserinfo(String alipayAuthCode, boolean fromPublicPage) {
        GetUserVerifyInfoParam outParam = new GetUserVerifyInfoParam();
        outParam.token = mGuideInfo.token;
        outParam.userId = UCUtils.getInstance().getUserid();
        // An empty code is left out of the request instead of being sent blank.
        if (!TextUtils.isEmpty(alipayAuthCode)) {
            outParam.authCode = alipayAuthCode;
        }
        // Sent as the string "true" or "false"; handleVerifyInfoResult parses it back from the
        // request to choose the page.
        outParam.alipayFPage = String.valueOf(fromPublicPage);
        NetworkParam param = Request.getRequest(outParam, PayServiceMap.GET_USER_VERIFY_INFO);
        param.dataBuilder = PayDataBuilder.createDataBuilder(param,
                mGuideInfo.memberRealNameGuide.realNameInfoQueryUrl, true, true);
        param.ext = mNecessaryData.payType;
        param.progressMessage = "正在获取数据...";
        Request.startRequest(getTaskCallback(), param, RequestFeature.BLOCK);
    }

    /**
     * 根据用户基本信息请求服务器，进行实名认证确认
     *
     */
    public void doConfirmRealNameVerify(UserVerifyInfoResult.UserInfo userInfo) {
        // Without a stored verify-info reply that holds a certifyUrl, nothing is sent and no page
        // change happens, so a reply must have been stored first, normally by
        // handleVerifyInfoResult.
        if (mUserVerifyInfoResult != null && mUserVerifyInfoResult.data != null && !TextUtils.isEmpty(mUserVerifyInfoResult.data.certifyUrl)) {
            RealNameConfirmParam outParam = new RealNameConfirmParam();
            outParam.token = mGuideInfo.token;
            outParam.userId = UCUtils.getInstance().getUserid();
            // A null userInfo still sends the request, carrying only the token and user id.
            if (userInfo != null) {
                outParam.name = userInfo.name;
                outParam.identityCode = userInfo.identityCode;
                if (userInfo.identityType != null) {
                    outParam.identityType = userInfo.identityType.value;
                }
            }
            NetworkParam param = Request.getRequest(outParam, PayServiceMap.REAL_NAME_CONFIRM);
            param.dataBuilder = PayDataBuilder.createDataBuilder(param,
                    mUserVerifyInfoResult.data.certifyUrl, true, true);
            param.ext = mNecessaryData.payType;
            param.progressMessage = "正在获取数据...";
            Request.startRequest(getTaskCallback(), param, RequestFeature.BLOCK);
        }
    }

    public void handleVerifyInfoResult(UserVerifyInfoResult result, NetworkParam param) {
        // param.param must be the GetUserVerifyInfoParam built in doRequestForUserinfo; a null
        // value parses as false.
        boolean alipayFPage = Boolean.valueOf(((GetUserVerifyInfoParam) param.param).alipayFPage);

        // The checks run in order: the WeChat guide page, then the Alipay guide page (only for
        // public-page requests), then the info page. A status "0" reply outside the WeChat flow,
        // with alipayFPage false and valid verify info, goes to CONFIRM_PAGE.
        if ("0".equals(result.status)) {
            if (isWechatRealNameGuide() && result.isWechatPageInfoValid()) {//未授权微信授权页
                setUserVerifyInfoResult(result);
                mBaseController.onPageAction(PageNode.GUIDE_PAGE);
            } else if (alipayFPage && result.isAlipayPageInfoValid()) {//未授权支付宝授权页
                setUserVerifyInfoResult(result);
                mBaseController.onPageAction(PageNode.GUIDE_PAGE);
            } else if (result.isVerifyInfoValid()) {//已授权支付宝用户、微信用户实名信息页
                setUserVerifyInfoResult(result);
                mBaseController.onPageAction(PageNode.CONFIRM_PAGE);
            } else {
                // The failure toast appears only in the Alipay flow outside the public page, but
                // both failure branches finish the flow.
                if (isAlipayRealNameGuide() && !alipayFPage) {
                    showToast(R.string.pub_pay_realname_failed);
                }
                mBaseController.onPageAction(PageNode.FINISH);
            }
        } else {
            if (isAlipayRealNameGuide() && !alipayFPage) {
                showToast(result.statusmsg);
            }
            mBaseController.onPageAction(PageNode.FINISH);

        }
    }

    /**
     * A null result shows no toast but still finishes the flow, and a failure without statusmsg
     * falls back to a fixed message.
     */
    public void handleConfirmResult(RealNameConfirmResult result) {
        if (result != null) {
            if ("0".equals(result.status)) {
                showToast(R.string.pub_pay_realname_sucess);
            } else {
                String errMessage = result.statusmsg;
                showToast(TextUtils.isEmpty(errMessage) ? "实名认证失败" : errMessage);
            }
        }
        mBaseController.onPageAction(PageNode.FINISH);
    }

    public UserVerifyInfoResult getUserVerifyInfoResult() {
        return mUserVerifyInfoResult;
    }

    public void setUserVerifyInfoResult(UserVerifyInfoResult mUserVerifyInfoResult) {
        this.mUserVerifyInfoResult = mUserVerifyInfoResult;
    }

    public boolean isAlipayRealNameGuide() {
        final int payTypeId = mNecessaryData.payTypeId;
        final String payType = mNecessaryData.payType;
        // Counts as the Alipay flow when the id is 5, 12 or 29, or when AuthInfo classes the pay
        // type as Alipay.
        return (payTypeId == 5
                || payTypeId == 12
                || payTypeId == 29
                || AuthInfo.isAlipayAuthType(payType));
    }

    public boolean isWechatRealNameGuide() {
        // Requires the mini-program flag in addition to the id or type match.
        return mNecessaryData.isWxminiprogram
                && (mNecessaryData.payTypeId == 8
                || AuthInfo.isWechatAuthType(mNecessaryData.payType));
    }

    /**
     * Fetched for each request rather than cached, so the controller may return a different
     * callback each time.
     */
    private PatchTaskCallback getTaskCallback() {
        return mBaseController.getNetworkCallback();
    }


    private void showToast(String message) {
        ToastCompat.showToast(Toast.makeText(QApplication.getContext(), message, Toast.LENGTH_SHORT));
    }

    private void showToast(int stringId) {
        showToast(QApplication.getContext().getString(stringId));
    }

    /**
     * Status "0" in the broadcast shows a success toast, and any broadcast, successful or not,
     * ends the flow.
     */
    public class WechatLocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("status");
            if ("0".equals(status)) {
                showToast(R.string.pub_pay_realname_sucess);
            }
            mBaseController.onPageAction(PageNode.FINISH);
        }
    }

    /**
     * Registers through LocalBroadcastManager, so only in-process broadcasts with this action
     * reach the receiver.
     */
    public void registerReceiverForWechat() {
        mWechatLocalReceiver = new WechatLocalReceiver();
        LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(mWechatLocalReceiver,
                new IntentFilter("ACTION_FROM_WECHAT_AUTH"));
    }

    public void unRegisterReceiverForWechat() {
        // Does nothing if registerReceiverForWechat was never called.
        if(mWechatLocalReceiver != null) {
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(mWechatLocalReceiver);
        }
    }

    public void onActivityResult(Intent data) {
        String authCode = null;
        String statusCode = null;
        // Success needs both statusCode "0" and a non-empty code; that code then starts the
        // verify-info request with fromPublicPage false.
        if (data != null && data.getExtras() != null) {
            statusCode = data.getExtras().getString("statusCode");
            authCode = data.getExtras().getString("code");
            if ("0".equals(statusCode) && !TextUtils.isEmpty(authCode)) {
                doRequestForUserinfo(authCode);
            } else {
                // Logs the returned status, which may be null, then shows the failure toast and
                // finishes.
                LogEngineAuth.log("alipayAuthCode_" + statusCode);
                showToast(R.string.pub_pay_realname_failed);
                mBaseController.onPageAction(PageNode.FINISH);
            }
        } else {
            // A missing intent or missing extras counts as failure.
            showToast(R.string.pub_pay_realname_failed);
            mBaseController.onPageAction(PageNode.FINISH);
        }
    }


}
