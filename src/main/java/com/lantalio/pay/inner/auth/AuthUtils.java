/*
 * Keeps the shared state of a password-free payment authorization flow in one lazily created
 * instance, and sends the flow's server requests. authInit resets the flow flags, creates a fresh
 * AuthVerifyManager, registers the WeChat SDK handle and stores the AuthInfo built from the
 * caller's params. Each request method copies token, version and merchantCode from that AuthInfo
 * into a parameter object and sends it through startRequest to a path under the contract-auth base
 * URL. The jump methods open WeChat or Alipay and raise isThirdAuthClicked, and setAuthInfoData
 * also pulls the NAQUHUA H5 data out of the page result for later reads.
 */
package com.lantalio.pay.inner.auth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.AuthContractParam;
import com.lantalio.pay.inner.data.param.AuthVerifyTokenParam;
import com.lantalio.pay.inner.data.param.GetAuthPageParam;
import com.lantalio.pay.inner.data.param.GetThirdAuthInfoParam;
import com.lantalio.pay.inner.data.param.GetThirdAuthStatusParam;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.OnActionListener;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.utils.PageTraceUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.inner.utils.pagetrace.AuthCashierTraceParams;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.log.QLog;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.acra.ACRA;

/**
 * 免密支付工具类
 */
public class AuthUtils {

    /**
     * volatile pairs with the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile AuthUtils instance;
    /**
     * Application context taken once in the constructor; registerWXAPI and the Alipay check in
     * requestGetAuthPage both use it.
     */
    private Context mContext;
    private AuthInfo mAuthInfo;
    private AuthPageInfoResult mAuthPageInfoResult;
    private String mNaquhuaH5Data;
    /**
     * Null until registerWXAPI succeeds and again after unRegisterWXAPI; while it is null, the
     * install and API-level checks return false.
     */
    private IWXAPI mWxApi;
    private OnActionListener mOnActionListener;
    private AuthVerifyManager mAuthVerifyManager;

    /**
     * Set by callers and sent only as the authType of the verify-token request.
     */
    private String mAuthType;

    public boolean isAlreadyBindCard = false;//二级流程：是否已绑卡

    // 三方授权  已当是唤端授权返回
    public boolean isThirdAuthClicked = false;

    // 授权次数
    public int retryCount = 0;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private AuthUtils() {
        this.mContext = QApplication.getContext();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static AuthUtils getInstance() {
        if (instance == null) {
            synchronized (AuthUtils.class) {
                if (instance == null) {
                    instance = new AuthUtils();
                }
            }
        }
        return instance;
    }


    /**
     * 免密支付初始化
     */
    public void authInit(Map<String,String> params){
        // The singleton outlives one flow, so these flags are cleared here; otherwise a new flow
        // would start with the previous flow's bind-card, real-name, click and retry values.
        isAlreadyBindCard = false;
        isAlreadyRealName = false;
        isThirdAuthClicked = false;
        retryCount = 0;
        // A new manager per flow; requestAuthContract reads pwdTokenType from it, so authInit has
        // to run before any contract request.
        mAuthVerifyManager = new AuthVerifyManager();
        //注册微信
        registerWXAPI();
        // 初始化pagetrace
        PageTraceUtils.init(QApplication.getContext(), new AuthCashierTraceParams(QApplication.getContext()));

        // Replaces whatever AuthInfo the previous flow left behind.
        AuthInfo authInfo = new AuthInfo().initAuthInfo(params);
        AuthUtils.getInstance().setAuthInfo(authInfo);

    }

    /**
     * 初始化微信SDK
     */
    public void registerWXAPI() {
        // Only Error is caught, which covers linkage failures from the SDK classes; if createWXAPI
        // fails, mWxApi keeps its previous value.
        try {
            mWxApi = WXAPIFactory.createWXAPI(mContext, WeChatUtils.getWechatAppID());
            mWxApi.registerApp(WeChatUtils.getWechatAppID());
        } catch (Error e) {
            ExceptionUtils.printLog(e);
        }
    }

    /**
     * 取消注册微信
     */
    public void unRegisterWXAPI() {
        if (mWxApi != null) {
            try {
                // The handle is unregistered and detached before the field is nulled, and a later
                // goWeChatAuth registers a new one.
                mWxApi.unregisterApp();
                mWxApi.detach();
                mWxApi = null;
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * 微信是否安装
     *
     * @return
     */
    public boolean isWexinInstalled() {
        // False when the SDK handle is missing, even if the app is installed.
        return mWxApi != null && mWxApi.isWXAppInstalled();
    }

    /**
     * 检查微信安装且是否支持跳转到小程序支付
     *
     * @return 是否支持
     */
    public boolean supportWXMINIPROGRAMAPI() {
        // Needs a non-empty app ID, a live handle and a reported API level at or above this
        // threshold, which is higher than the one in supportWXAPI, so this check is the stricter
        // of the two.
        return !TextUtils.isEmpty(WeChatUtils.getWechatAppID()) && mWxApi != null && mWxApi.getWXAppSupportAPI() >= 0x25000001;
    }

    /**
     * 检查微信安装且支持的API版本是否满足要求
     *
     * @return 是否支持
     */
    public boolean supportWXAPI() {
        return !TextUtils.isEmpty(WeChatUtils.getWechatAppID()) && mWxApi != null && mWxApi.getWXAppSupportAPI() >= 0x22000001;
    }

    /**
     * 前往微信授权
     *
     * @param url
     * @return
     */
    public boolean goWeChatAuth(String url) {
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        // Registers again on demand if the handle was never created or was released.
        if (mWxApi == null && mContext != null) {
            registerWXAPI();
        }
        if (mWxApi != null) {
            try {
                LogEngineAuth.log("auth_goWechat");
                // The flag is set before sendReq, so it stays true even when sendReq returns false
                // or throws; the method returns false when there is still no handle or the send
                // throws.
                AuthUtils.getInstance().isThirdAuthClicked = true;
                return mWxApi.sendReq(req);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        return false;
    }

    /**
     * 前往支付宝免密页面
     *
     * @param activity
     * @param url
     * @return
     */
    public void goAlipayAuth(Activity activity, String url) {
        LogEngineAuth.log("auth_goAlipay");
        // No install check is made here; if no activity handles the URI, startActivity throws
        // ActivityNotFoundException and the flag below is not set.
        Uri uri = Uri.parse(url);
        activity.startActivity(new Intent(
                Intent.ACTION_VIEW, uri));
        AuthUtils.getInstance().isThirdAuthClicked = true;
    }

    /**
     * 前往支付宝免密页面
     *
     * @param activity
     * @param url 支付宝的url
     *  @param isCredit 是否是信用类免密
     * @return
     */
    public void goAlipayAuth(Activity activity, String url, boolean isCredit) {
        // Only the log key depends on isCredit; the jump and the flag are the same as in the
        // two-argument overload.
        if(isCredit){
            LogEngineAuth.log("auth_goCreditAlipay");
        }else{
            LogEngineAuth.log("auth_goAlipay");
        }
        Uri uri = Uri.parse(url);
        activity.startActivity(new Intent(
                Intent.ACTION_VIEW, uri));
        AuthUtils.getInstance().isThirdAuthClicked = true;
    }
    /**
     * 支付宝是否安装
     * @return
     */
    public boolean isAlipayInstalled(Context context) {
        if(context != null) {
            // A non-null resolved component means some installed app handles this scheme, which is
            // taken as Alipay being present; a null context returns false.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            return componentName != null;
        }
        return false;
    }


    public String getAuthType(){
        return mAuthType;
    }

    public void setAuthType(String authType){
        this.mAuthType = authType;
    }


    /**
     * 请求免密验密token
     *
     * @param callback
     */
    public void requestVerifyTokenResult(PatchTaskCallback callback) {
        AuthVerifyTokenParam param = new AuthVerifyTokenParam();
        param.token = this.mAuthInfo.token;
        param.version = this.mAuthInfo.version;
        param.merchantCode = this.mAuthInfo.merchantCode;
        // Precedence is DIRECT over SPECIFIED over COMMON, so a direct-pay AuthInfo is sent as
        // DIRECT even when its direct auth is also valid.
        if(mAuthInfo.isDirectPay()){
            param.requestType = "DIRECT";
        } else if (this.mAuthInfo.isDirectAuthValid()) {
            param.requestType = "SPECIFIED";
        } else{
            param.requestType = "COMMON";
        }
        param.authType = getAuthType();

        // The request goes through the shared startRequest path, and the log entry is written
        // after the send starts.
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.AUTH_VERIFY_TOKEN);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getContractAuthUrl() + "/api/protocolAuth/getAuthPwdVerifyToken", true, true);
        startRequest(callback, networkParam);
        LogEngineAuth.log("getAuthPwdVerifyToken");
    }


    /**
     * 获取免密支付页面
     *
     * @param callback
     */
    public void requestGetAuthPage(PatchTaskCallback callback) {
        GetAuthPageParam param = new GetAuthPageParam();
        // With no AuthInfo set, merchantCode, token and version stay at their defaults.
        if(mAuthInfo != null){
            param.merchantCode = mAuthInfo.merchantCode;
            param.token = mAuthInfo.token;
            param.version = mAuthInfo.version;
        }

        // Example: Alipay missing and WeChat present gives "ALI_PAY"; both missing gives
        // "ALI_PAY,WECHAT"; both present gives an empty string. The comma is added only when both
        // parts are non-empty.
        String nonSignedAlipay = "";
        String nonSignedWechat = "";
        if(!isAlipayInstalled(mContext)){
            nonSignedAlipay = "ALI_PAY";
        }
        // Relies on mWxApi, so WeChat is reported as not installed whenever the SDK handle is
        // unregistered.
        if(!isWexinInstalled()){
            nonSignedWechat = "WECHAT";
        }
        StringBuilder notInstalledApp = new StringBuilder();
        notInstalledApp.append(nonSignedAlipay);
        if(!TextUtils.isEmpty(nonSignedAlipay) && !TextUtils.isEmpty(nonSignedWechat)){
            notInstalledApp.append(",");
        }
        notInstalledApp.append(nonSignedWechat);
        QLog.e("notInstalledApp",notInstalledApp.toString());
        param.notInstalledApp = notInstalledApp.toString();
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.AUTH_PAGE);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getContractAuthUrl() + "/api/protocolAuth/getAuthPage", true, true);
        startRequest(callback, networkParam);
        LogEngineAuth.log("getAuthPage");
    }

    /**
     * 获取第三方授权信息
     *
     * @param callback
     */
    public void requestThirdAuthUrl(PatchTaskCallback callback, String authType) {
        GetThirdAuthInfoParam param = new GetThirdAuthInfoParam();
        param.token = this.mAuthInfo.token;
        param.version = this.mAuthInfo.version;
        param.merchantCode = this.mAuthInfo.merchantCode;
        param.authType = authType;
        // WeChat sends the WeChat app ID and Alipay sends this app's return scheme URL; any other
        // authType leaves appId unset.
        if (AuthInfo.isWechatAuthType(authType)) {
            param.appId = WeChatUtils.getWechatAppID();
        } else if (AuthInfo.isAlipayAuthType(authType)) {
            param.appId = Constants.SCHEME_QUNARAPHONE() + "://payAuth/alipayauth";
        }
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.AUTH_GET_THIRD_INFO);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getContractAuthUrl() + "/api/protocolAuth/getOuterAuthUrl", true, true);
        startRequest(callback, networkParam);
        LogEngineAuth.log("getThirdAuthUrl=" + authType);
    }

    /**
     * 查询签约结果
     *
     * @param callback
     */
    public void requestThirdAuthResult(PatchTaskCallback callback, String authType) {
        // Same AuthInfo fields as requestThirdAuthUrl but no appId; it asks for the signing result
        // of the given channel.
        GetThirdAuthStatusParam param = new GetThirdAuthStatusParam();
        param.token = this.mAuthInfo.token;
        param.version = this.mAuthInfo.version;
        param.merchantCode = this.mAuthInfo.merchantCode;
        param.authType = authType;
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.AUTH_GET_THIRD_STATUS);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getContractAuthUrl() + "/api/protocolAuth/getAuthContractResult", true, true);
        startRequest(callback, networkParam);
        LogEngineAuth.log("getThirdAuthResult=" + authType);
    }

    /**
     * 请求确认签约接口
     *
     * @param callback
     * @param pwdToken  免密验密密钥
     * @param authType  签约的渠道类型
     * @param isConfirm 是否已确认密码
     */
    public void requestAuthContract(PatchTaskCallback callback, String pwdToken, String authType, boolean isConfirm) {
        // Passes the string "false" for both selections, so they are always sent as "false" from
        // this entry point.
        requestAuthContract(callback,pwdToken,authType,isConfirm,"false","false");
    }

    /**
     * 请求确认签约接口
     * @param callback
     * @param pwdToken  免密验密密钥
     * @param authType  签约的渠道类型
     * @param isConfirm 是否已确认密码
     * @param isSelectRealName 是否实名免密
     * @param isSelectActiveNQH 是否开通哪趣花免密
     */
    private void requestAuthContract(PatchTaskCallback callback, String pwdToken, String authType, boolean isConfirm, String isSelectRealName, String isSelectActiveNQH) {
        AuthContractParam param = new AuthContractParam();
        param.merchantCode = this.mAuthInfo.merchantCode;
        param.pwdToken = pwdToken;
        // Needs mAuthVerifyManager from authInit, so the token type matches the verification done
        // in the current flow.
        param.pwdTokenType = mAuthVerifyManager.getPwdTokenType();
        param.token = this.mAuthInfo.token;
        param.busiOrderNo = this.mAuthInfo.busiOrderNo;
        param.version = this.mAuthInfo.version;
        param.directPayStatus = this.mAuthInfo.directPayStatus;
        param.authType = authType;
        // The boolean is sent as the text "true" or "false".
        param.confirmedPwd = String.valueOf(isConfirm);
        // A null or empty value leaves the parameter object's field as it was created.
        if(!TextUtils.isEmpty(isSelectRealName)){
            param.selectRealName = isSelectRealName;
        }
        if(!TextUtils.isEmpty(isSelectActiveNQH)){
            param.selectActiveNQH = isSelectActiveNQH;
        }
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.AUTH_CONTRACT);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getContractAuthUrl() + "/api/protocolAuth/authContract", true, true);
        startRequest(callback, networkParam);
        LogEngineAuth.log("authContractConfirm=" + authType);
    }

    /**
     * 请求网络
     *
     * @param callback
     * @param param
     */
    public void startRequest(PatchTaskCallback callback, NetworkParam param) {
        // Every request method goes through here, so all of them share the same two request
        // features.
        Request.startRequest(callback, param, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
    }

    /**
     * 根据类型获取授权页面主标题
     *
     * @param authType
     */
    public String getAuthTypeTitle(String authType) {
        // An authType that is neither WeChat nor Alipay leaves the middle empty, giving "开通免密支付".
        return "开通" + getCurTypeCN(authType) + "免密支付";
    }

    /**
     * 根据类型获取签约渠道类型
     *
     * @param authType
     */
    private String getCurTypeCN(String authType) {
        // Null, empty and unknown types all map to an empty string.
        String typeCN = "";
        if (!TextUtils.isEmpty(authType)) {
            if (AuthInfo.isWechatAuthType(authType)) {
                typeCN = "微信";
            } else if (AuthInfo.isAlipayAuthType(authType)) {
                typeCN = "支付宝";
            }
        }
        return typeCN;
    }

    public AuthPageInfoResult getAuthInfoData() {
        return mAuthPageInfoResult;
    }

    public void setAuthInfoData(AuthPageInfoResult authPageInfoData) {
        this.mAuthPageInfoResult = authPageInfoData;
        // The NAQUHUA H5 data is copied only when that entry exists and is non-empty, so an
        // earlier value survives a page result without it; the argument must be non-null.
        AuthPageInfoResult.AuthAccount account = authPageInfoData.getAuthInfoByType("NAQUHUA");
        if (account != null && !TextUtils.isEmpty(account.getNaquhuaH5Data())) {
            setNaquhuaH5Data(account.getNaquhuaH5Data());
        }
    }

    public AuthInfo getAuthInfo() {
        // Created on demand so callers always get a non-null object, though requests then carry
        // empty fields.
        if(mAuthInfo == null){
            mAuthInfo = new AuthInfo();
        }
        return mAuthInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.mAuthInfo = authInfo;
    }

    public void setNaquhuaH5Data(String naquhuaH5Data) {
        this.mNaquhuaH5Data = naquhuaH5Data;
    }

    public String getNaquhuaH5Data() {
        return mNaquhuaH5Data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * With no listener set, the missing listener is sent to ACRA as a silent exception and logged
     * instead of crashing, and the calling screen is not closed.
     */
    public void onActionCallback() {
        if (mOnActionListener != null) {
            mOnActionListener.onAction();
        } else {
            ACRA.getErrorReporter().handleSilentException(new NullPointerException("OnActionListener is null , AuthorizeFragment can not be finish!"));
            LogEngineAuth.log("NPE_OnActionListener");
        }
    }

    /**
     * Accepted range for the view height fraction taken from AuthInfo.viewHeight; both ends are
     * inclusive.
     */
    private static final double VIEW_HEIGHT_RANGE_MIN = 0.6;
    private static final double VIEW_HEIGHT_RANGE_MAX = 0.9;
    /**
     * Used when viewHeight is missing, unparsable or out of range.
     */
    private static final float VIEW_HEIGHT_DEFAULT = 0.72f;

    /**
     * Example: "0.8" gives 0.8, "0.9" gives 0.9 because the bounds are inclusive, "0.5" gives
     * 0.72, "abc" is caught and gives 0.72, and a null AuthInfo also gives 0.72.
     */
    public float getDisplayPercent() {
        float displayPercent = VIEW_HEIGHT_DEFAULT;
        if (mAuthInfo != null) {
            if (!TextUtils.isEmpty(mAuthInfo.viewHeight)) {
                try {
                    float percent = Float.parseFloat(mAuthInfo.viewHeight);
                    if (percent >= VIEW_HEIGHT_RANGE_MIN && percent <= VIEW_HEIGHT_RANGE_MAX) {
                        displayPercent = percent;
                    }
                } catch (Exception e) {
                    QLog.e("viewHeight NumberFormatException");
                }
            }
        }
        return displayPercent;
    }

    /**
     * 二级流程使用，判断是否进行过实名认证
     */
    public boolean isAlreadyRealName = false;

    /**
     * Null until the first authInit, which replaces it with a new manager on every call.
     */
    public AuthVerifyManager getVerifyManager() {
        return mAuthVerifyManager;
    }
}
