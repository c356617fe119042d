/*
 * Handles a deep-link URI by passing it to a scheme handler chosen from the URI scheme, then stays
 * open as the host for the account and authorization requests that handler starts. Network results
 * arrive in onMsgSearchComplete, onNetError and onNetCancel, sorted by request key, and most end
 * in qBackForResult with RESULT_OK and a bundle whose keys depend on the request. A local
 * broadcast receiver, registered in onCreate and removed in onDestroy, collects authorization
 * outcomes from other screens. The third-party authorization path runs in this order:
 * doRequestForVersionControl stores mAuthUrl and opens a web page (request 762), the auth-result
 * broadcast starts doOAuthBindRequest against that URL, and the bind may lead to a rebind dialog.
 * The handler's mAuthStart and mWxReceiveBroadcastFlag flags are state shared between the handler
 * and this activity's resume timer, receiver and touch handling.
 */
package com.lantalio.atom.uc.contral;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.scheme.UCHttpScheme;
import com.lantalio.atom.uc.access.scheme.UCQunaraphoneScheme;
import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.atom.uc.access.third.UCSdkAlipayUtil;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.common.view.UCAlertDialog;
import com.lantalio.atom.uc.model.req.CheckSdkBindUserParam;
import com.lantalio.atom.uc.model.req.OAuthBindParam;
import com.lantalio.atom.uc.model.req.OAuthRebindParam;
import com.lantalio.atom.uc.model.req.QAuthVersionControlParam;
import com.lantalio.atom.uc.model.req.UCBindUnionIdReq;
import com.lantalio.atom.uc.model.req.UCGetShadowCodeParam;
import com.lantalio.atom.uc.model.req.UCGetStarTicketParam;
import com.lantalio.atom.uc.model.req.UCRefreshUserInfoParam;
import com.lantalio.atom.uc.model.req.UCRobAndBindParam;
import com.lantalio.atom.uc.model.res.AliPayLoginInfoResult;
import com.lantalio.atom.uc.model.res.CheckSdkBindUserResult;
import com.lantalio.atom.uc.model.res.GetUrlFromServerResult;
import com.lantalio.atom.uc.model.res.OAuthBindResult;
import com.lantalio.atom.uc.model.res.OAuthRebindResult;
import com.lantalio.atom.uc.model.res.QAuthVersionControlResult;
import com.lantalio.atom.uc.model.res.UCBindUnionIdResult;
import com.lantalio.atom.uc.model.res.UCGetShadowCodeResult;
import com.lantalio.atom.uc.model.res.UCRobAndBindResult;
import com.lantalio.atom.uc.model.res.UCStarTicketResult;
import com.lantalio.atom.uc.net.SecureDataBuilder;
import com.lantalio.atom.uc.sdk.UCAlipaySdkUtils;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atom.uc.utils.log.LoginCardUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Callers must read the bundle keys that belong to the request they started: statusCode for the
 * login, ticket and code flows; ret and msg for the authorization flows; ret, msg and unionId for
 * the union-id flows.
 */
public class SchemeContral extends CommonActivity {
    private UCAlipaySdkUtils mUCAlipaySdkUtils;
    private UCSdkAlipayUtil mUCSdkAlipayUtil;
    /**
     * Kept so that onDestroy can unregister the same instance that initBroadcastReceiver
     * registered.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Assigned once, in dispatchUri. Its flag and URL fields are read and written from the resume
     * timer, the broadcast receiver, onTouchEvent and the version-control callback, so any change
     * to them here affects the handler and the reverse.
     */
    private Scheme mUCBaseScheme;

    public static String QAUTH_PACKAGE_NAME;
    public static String CTRIP_AUTH_APP_ID;

    /**
     * 是否已经finish
     */
    private boolean mFinished;

    /**
     * The receiver is registered before dispatch so that local broadcasts sent while the handler
     * processes the URI are caught. The activity finishes at once when there is no intent, when
     * there is no data URI, or when the handler's go returns false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBroadcastReceiver();
        if (getIntent() == null || getIntent().getData() == null || !dispatchUri(getIntent().getData())) {
            this.finish();
        }
    }

    /**
     * equalsIgnoreCase returns false for a null scheme, so a URI with no scheme, like any scheme
     * other than the constant, is given to UCHttpScheme. The boolean that go returns decides
     * whether onCreate keeps the activity open.
     */
    private boolean dispatchUri(Uri uri) {
        String scheme = uri.getScheme();
        if (UCSchemeConstants.UC_SCHEME_QUNARAPHONE.equalsIgnoreCase(scheme)) {
            mUCBaseScheme = new UCQunaraphoneScheme(this, getIntent(), myBundle);
        } else {
            mUCBaseScheme = new UCHttpScheme(this, getIntent(), myBundle);
        }

        return mUCBaseScheme.go(uri);
    }

    /**
     * On returning to the screen while an authorization is in progress, the activity waits 500 ms
     * and then finishes if mAuthStart is still true. The receiver clears mAuthStart when an auth
     * result arrives, so a result that comes within that window keeps the activity alive to send
     * the bind request.
     */
    @Override
    protected void onRegularResume() {
        super.onRegularResume();
        if (null != mUCBaseScheme && mUCBaseScheme.mAuthStart) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The flag is read again after the delay because the broadcast may have
                    // cleared it in the meantime. The finish is posted to the UI thread.
                    if (mUCBaseScheme.mAuthStart) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }

                        });
                    }
                }
            }, 500);
        }
    }

    /**
     * The handler writes its state into outState before the superclass saves, so one bundle holds
     * both.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (null != mUCBaseScheme) {
            mUCBaseScheme.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * onCreate has already built mUCBaseScheme by the time this callback runs, so the handler can
     * read back what it saved. The null check covers a failed or missing dispatch.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != mUCBaseScheme) {
            mUCBaseScheme.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Request codes 1001 and 1002 come back from a login step: with a valid user they start the
     * shadow-code or ticket request, and otherwise they return status "1" at once. Code 556 adds
     * the picked contact's name and phone to the returned intent and then falls through. Every
     * code except 12317 and 762, including 556 and the 557 that starStarUnionLogin uses, forwards
     * resultCode and data to the caller and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d("travler", "schemecontral resultcode=" + resultCode + " requestcode=" + requestCode);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK && UCUtils.getInstance().userValidate()) {
                doRequestForGetShadowCode();
            } else {
                onGetShadowCodeResult("1", "");
            }
            return;
        }

        if (requestCode == 1002) {
            if (resultCode == RESULT_OK && UCUtils.getInstance().userValidate()) {
                doRequestForGetStarTicket();
            } else {
                onGetStarTicketResult("1", "", "");
            }
            return;
        }

        if (requestCode == 556) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // 得到联系人名称和电话
                    String[] phoneContact = getPhoneContacts(uri);
                    // getPhoneContacts always returns a two-element array, so indexes 0 and 1 are
                    // safe to read. The values are "" when nothing was read, or "-1" for both when
                    // neither a name nor a phone query was available.
                    String name = phoneContact[0];
                    String phone = phoneContact[1];

                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("phone", phone);
                    data.putExtras(bundle);
                }
            }
        }

        // For codes 12317 and 762 the activity stays open. After the 762 web page, for example,
        // the outcome is expected through the broadcast receiver rather than through this result.
        if (requestCode != 12317) {
            if (requestCode != 762) {
                setResult(resultCode, data);
                finish();
            }

        }
    }

    /**
     * The receiver is removed through the same application-context LocalBroadcastManager that
     * registered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(QApplication.getContext()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * mFinished is set before the superclass call so that syncLoginStatusFailed, which checks it,
     * sends no result once finishing has begun.
     */
    @Override
    public void finish() {
        mFinished = true;
        super.finish();
    }

    /**
     * A key is checked against both enums, but it can only match one. Keys not listed in either
     * switch are left to the superclass alone.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key instanceof UCServiceMap) {
            switch ((UCServiceMap) param.key) {
                case UC_OAUTH_BIND:
                    OAuthBindResult result = (OAuthBindResult) param.result;
                    OAuthBindParam bindParam = (OAuthBindParam) param.param;
                    // Only a failed bind that carries error code 12345 offers a rebind. When the
                    // bind came from a page that supplied a redirectUrl, the same condition is
                    // reported as ret 1.
                    if (!result.ret && result.errCode == 12345) {
                        if (TextUtils.isEmpty(bindParam.redirectUrl)) {
                            showRebindDialog(result);
                        } else {
                            ((OAuthBindParam) param.param).isUse = "true";
                            onQCAuthResult(1, "auth绑定失败");
                        }
                    } else {
                        if (TextUtils.isEmpty(bindParam.redirectUrl)) {
                            // redirectUrl is empty in this branch, so assembleBindResult uses the
                            // server's retUrl. This covers both success and any failure other than
                            // code 12345.
                            assembleBindResult(result.ret, result.data.retUrl, bindParam.redirectUrl);
                        } else {
                            if (result.ret) {
                                ((OAuthBindParam) param.param).isUse = "true";
                                onQCAuthResult(0, "授权绑定成功");
                            } else {
                                ((OAuthBindParam) param.param).isUse = "true";
                                onQCAuthResult(1, "auth绑定失败");
                            }
                        }
                    }
                    break;
                case UC_OAUTH_REBIND:
                    OAuthRebindResult result2 = (OAuthRebindResult) param.result;
                    // The rebind passes a null redirectUrl, so the retUrl that comes back is
                    // always the server's.
                    assembleBindResult(result2.ret, result2.data.retUrl, null);
                    break;
                case UC_SYN_LOGIN_FOR_TOUCH:
                    UserResult userResult = (UserResult) param.result;
                    if (userResult.bstatus.code == 0) {
                        try {
                            // A failure while broadcasting the status is only logged, so the login
                            // result below is still returned.
                            UcUtils.sendStatusBroadcast(param.key, userResult.bstatus);
                        } catch (Throwable e) {
                            QLog.e(e);
                        }
                        FindPwdHelper.getInstance().handleLoginResult(userResult);
                        Bundle bundle = new Bundle();
                        bundle.putString("statusCode", "0");
                        bundle.putString("jsonData", userResult.data.getUser().paramData);
                        bundle.putString("mobileLoginSuccess", "true");
                        bundle.putInt("simple_pwd_success", 3);
                        // The bundle carries the user's paramData as jsonData, together with the
                        // fixed mobileLoginSuccess and simple_pwd_success markers.
                        qBackForResult(RESULT_OK, bundle);
                    } else {
                        syncLoginStatusFailed();
                    }
                    break;
                case UC_GET_URL_FROM_SERVER:
                    GetUrlFromServerResult findPhoneResult = (GetUrlFromServerResult) param.result;
                    // The find-password page is opened even without a server URL; in that case an
                    // empty string is passed.
                    if (findPhoneResult != null && findPhoneResult.data != null) {
                        FindPwdHelper.getInstance().openFindPwdPage(findPhoneResult.data.url, this);
                    } else {
                        FindPwdHelper.getInstance().openFindPwdPage("", this);
                    }
                    break;
                case UC_GET_SHADOW_CODE:
                    // Only bstatus code 0 with a non-empty authcode counts as success ("0"). A
                    // null result, any other code, or an empty code all return "1" with an empty
                    // code.
                    if (param.result != null && param.result.bstatus.code == 0) {
                        UCGetShadowCodeResult getShadowCodeResult = (UCGetShadowCodeResult) param.result;
                        if (getShadowCodeResult.data != null && !TextUtils.isEmpty(getShadowCodeResult.data.authcode)) {
                            onGetShadowCodeResult("0", getShadowCodeResult.data.authcode);
                        } else {
                            onGetShadowCodeResult("1", "");
                        }
                    } else {
                        onGetShadowCodeResult("1", "");
                    }
                    break;
                case UC_GET_STAT_TICKET:
                    // The logic matches the shadow-code case: success needs code 0 and a non-empty
                    // starTicket, and its expireTime is passed on with the ticket.
                    if (param.result != null && param.result.bstatus.code == 0) {
                        UCStarTicketResult getStarTicketResult = (UCStarTicketResult) param.result;
                        if (getStarTicketResult.data != null && !TextUtils.isEmpty(getStarTicketResult.data.starTicket)) {
                            onGetStarTicketResult("0", getStarTicketResult.data.starTicket,
                                    getStarTicketResult.data.expireTime);
                        } else {
                            onGetStarTicketResult("1", "", "");
                        }
                    } else {
                        onGetStarTicketResult("1", "", "");
                    }
                    break;
                case UC_REFRESH_USERINFO_FOR_TOUCH:
                    Bundle bundle = new Bundle();
                    // On success the cookies and the international phone are stored. On any
                    // failure the user is logged out. Both paths return RESULT_OK, so callers must
                    // tell them apart by statusCode.
                    if (param.result != null && param.result.bstatus.code == 0) {
                        UserResult result3 = (UserResult) param.result;
                        UCUtils.getInstance().saveCookie(result3);
                        UCHelper.saveInternationalPhone(result3.data.getUser().prenum, result3.data.getUser().phone);
                        bundle.putString("statusCode", "0");
                    } else {
                        bundle.putString("statusCode", "1");
                        UCHelper.logout();
                    }
                    qBackForResult(RESULT_OK, bundle);
                    break;
                case ALIPAY_AUTH_CONTENT:
                    AliPayLoginInfoResult aliPayLoginInfoResult = (AliPayLoginInfoResult) param.result;
                    // A null result or null status returns without sending any result and without
                    // finishing, unlike the UCCommonServiceMap variant below.
                    if (aliPayLoginInfoResult == null || aliPayLoginInfoResult.bstatus == null) {
                        break;
                    }
                    if (aliPayLoginInfoResult.bstatus.code == 0) {
                        // The authorization only starts when mUCAlipaySdkUtils is set and the
                        // server sent a non-empty requestParam; otherwise a code-0 reply does
                        // nothing.
                        if (null != mUCAlipaySdkUtils && aliPayLoginInfoResult.data != null
                                && !TextUtils.isEmpty(aliPayLoginInfoResult.data.requestParam)) {
                            mUCAlipaySdkUtils.authorize(aliPayLoginInfoResult.data.requestParam);
                        }
                    } else {
                        showToast(aliPayLoginInfoResult.bstatus.des);
                    }

                    break;

                case UC_BIND_UNION_ID:
                    // Status codes fork three ways. Code 0 returns the unionId, code 2 starts the
                    // union-id login page, and code 3 starts the share activity for authorization.
                    // Any other code, and a null result, report failure.
                    if (param.result != null && param.result.bstatus.code == 0) {
                        UCBindUnionIdResult result4 = (UCBindUnionIdResult) param.result;
                        if (result4 != null) {

                            if (!TextUtils.isEmpty(result4.data.unionId)) {
                                onUnionIdResult(0, "成功", result4.data.unionId);
                            } else {
                                onUnionIdResult(1, "接口异常", "");
                            }
                        }

                    } else if (param.result != null && param.result.bstatus.code == 2) {
                        UCBindUnionIdReq req = (UCBindUnionIdReq) param.param;
                        starUnionLogin(req.platform);
                    } else if (param.result != null && param.result.bstatus.code == 3) {
                        // This sets up a two-step handshake. mWxReceiveBroadcastFlag lets the
                        // receiver accept the next wxauth2 response, and needBind tells it to
                        // follow with doRequestForBindUser instead of returning the code directly.
                        try {
                            mUCBaseScheme.mWxReceiveBroadcastFlag = true;
                            needBind = true;
                            Bundle bundle2 = new Bundle();
                            bundle2.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, "web_wxAuth2");
                            ShareUtils.startShareActivity(this, bundle2);
                        } catch (ClassNotFoundException e) {
                            needBind = false;
                            e.printStackTrace();
                            onUnionIdResult(1, "接口异常", "");
                        }
                    } else {
                        onUnionIdResult(1, "接口异常", "");
                    }
                    break;
                case SDK_BIND_USER:
                    if (param.result != null) {
                        final CheckSdkBindUserParam checkSdkParam = (CheckSdkBindUserParam) param.param;
                        final CheckSdkBindUserResult bindUserResult = (CheckSdkBindUserResult) param.result;
                        // Code 0 returns the unionId directly. Code 1 means the account is already
                        // linked elsewhere and a takeover token may be offered. Any other code
                        // fails. A null result sends nothing back.
                        if (bindUserResult.bstatus.code == 0) {//直接返回unionId
                            onUnionIdResult(0, "成功", bindUserResult.data.unionId);
                        } else if (bindUserResult.bstatus.code == 1) {//需要抢权接口
                            if (!TextUtils.isEmpty(bindUserResult.data.token)) {
                                // The dialog shows the server's description. Confirming starts the
                                // rob-and-bind request with the token from this result; cancelling
                                // reports "bind失败".
                                new UCAlertDialog.AlertDialogBuilder(this)
                                        .setContent(bindUserResult.data.description)
                                        .setPositiveButton("替换关联", new UCAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(UCAlertDialog dialog) {
                                                dialog.dismiss();
                                                CheckSdkBindUserParam param = checkSdkParam;
                                                // The sid here comes from GlobalEnv's UUID, while
                                                // doRequestForBindUser uses UCUtils' UUID.
                                                doRequestForRobAndBind(param.platform, GlobalEnv.getInstance().getUUID(), bindUserResult.data.token);
                                            }
                                        })
                                        .setNegativeButton("取消", new UCAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(UCAlertDialog dialog) {
                                                dialog.dismiss();
                                                onUnionIdResult(1, "bind失败", "");
                                            }
                                        }).disableCancel().show();
                            } else {
                                // Code 1 without a token cannot be taken over, so the server
                                // message is shown and failure is returned.
                                showToast(param.result.bstatus.des);
                                onUnionIdResult(1, "bind失败", "");
                            }
                        } else {
                            onUnionIdResult(1, "bind失败", "");
                        }
                    }
                    break;
                case UC_ROB_AND_BIND:
                    if (param.result != null) {
                        // Success is judged only by a non-empty unionId in the reply.
                        UCRobAndBindResult result5 = (UCRobAndBindResult) param.result;
                        if (!TextUtils.isEmpty(result5.data.unionId)) {
                            onUnionIdResult(0, "成功", result5.data.unionId);
                        } else {
                            onUnionIdResult(1, "bind失败", "");
                        }
                    } else {
                        onUnionIdResult(1, "bind失败", "");
                    }
                    break;
            }
        }


        if (param.key instanceof UCCommonServiceMap) {
            switch ((UCCommonServiceMap) param.key) {
                // Unlike the ALIPAY_AUTH_CONTENT case above, every path that does not start
                // mUCSdkAlipayUtil finishes the activity. The authorization only starts when code
                // is 0, the util was set through setUCSdkAlipayUtil, and requestParam is
                // non-empty.
                case UC_ALIPAY_AUTH_CONTENT:
                    AliPayLoginInfoResult aliPayLoginInfoResult = (AliPayLoginInfoResult) param.result;
                    if (aliPayLoginInfoResult == null || aliPayLoginInfoResult.bstatus == null) {
                        finish();
                        break;
                    }
                    if (aliPayLoginInfoResult.bstatus.code == 0 && null != mUCSdkAlipayUtil
                            && aliPayLoginInfoResult.data != null
                            && !TextUtils.isEmpty(aliPayLoginInfoResult.data.requestParam)) {
                        mUCSdkAlipayUtil.startAuth(aliPayLoginInfoResult.data.requestParam);
                    } else {
                        finish();
                        showToast(aliPayLoginInfoResult.bstatus.des);
                    }
                    break;
            }
        }


    }

    /**
     * Shared between the UC_BIND_UNION_ID code-3 branch, which sets it, and the wxauth2 receiver
     * branch, which reads it and clears it.
     */
    private boolean needBind = false;

    /**
     * The token comes from a prior SDK_BIND_USER reply with code 1. The reply is handled in the
     * UC_ROB_AND_BIND case.
     */
    private void doRequestForRobAndBind(String platform, String sid, String stooken) {
        UCRobAndBindParam robAndBindParam = new UCRobAndBindParam();
        robAndBindParam.platform = platform;
        robAndBindParam.sid = sid;
        robAndBindParam.token = stooken;
        Request.startRequest(taskCallback, robAndBindParam, UCServiceMap.UC_ROB_AND_BIND, RequestFeature.BLOCK,
                RequestFeature.CANCELABLE);
    }

    /**
     * Failure paths call this with ("1", "", "") so that the three keys are always present.
     */
    private void onGetStarTicketResult(String statusCode, String starTicket, String expireTime) {
        Bundle bundle = new Bundle();
        bundle.putString("statusCode", statusCode);
        bundle.putString("starTicket", starTicket);
        bundle.putString("expireTime", expireTime);
        qBackForResult(RESULT_OK, bundle);
    }

    /**
     * The mFinished guard keeps a late network callback from sending a result after the activity
     * has begun finishing.
     */
    private void syncLoginStatusFailed() {
        if (mFinished) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("statusCode", "1");
        bundle.putString("msg", "同步登录态失败");
        qBackForResult(RESULT_OK, bundle);
    }

    /**
     * The ret values used in this class are 0 for success, 1 for failure, 2 for a cancelled
     * authorization and 3 for a failed version-control call. A value taken from a broadcast is
     * passed through unchanged.
     */
    public void onQCAuthResult(int ret, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("ret", ret);
        bundle.putString("msg", msg);
        qBackForResult(RESULT_OK, bundle);
    }

    //oauth 登录结果返回
    public void onUnionIdResult(int ret, String msg, String unionId) {
        // unionId is "" on every failure path, so callers should check ret, not whether unionId is
        // null.
        Bundle bundle = new Bundle();
        bundle.putInt("ret", ret);
        bundle.putString("msg", msg);
        bundle.putString("unionId", unionId);

        QLog.d("SchemeContralTest", "ret:" + ret + " msg:" + msg + " unionId" + unionId);
        qBackForResult(RESULT_OK, bundle);
    }

    /**
     * The UCServiceMap branch handles the known keys. handleUCCommonServiceMap then runs for every
     * error, so a UCCommonServiceMap key is handled there too.
     */
    @Override
    public void onNetError(final NetworkParam param) {
        if (param.key instanceof UCServiceMap) {
            switch ((UCServiceMap) param.key) {
                case UC_OAUTH_BIND:
                case UC_OAUTH_REBIND:
                case UC_GET_SHADOW_CODE:
                    // An errCode of -2 selects the network-error message, and any other code
                    // selects the service-error message. The dialog cannot be dismissed by back,
                    // so the user must either retry or cancel.
                    new AlertDialog.Builder(getContext()).setTitle(R.string.atom_uc_notice)
                            .setMessage(
                                    param.errCode == -2
                                            ? R.string.atom_uc_net_network_error
                                            : R.string.atom_uc_net_service_error).setCancelable(false)
                            .setPositiveButton(R.string.atom_uc_retry, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Retry resends the same NetworkParam, so the original request
                                    // fields and host path are reused unchanged.
                                    Request.startRequest(taskCallback, param);
                                }
                            }).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancel finishes the activity without setting a result.
                                    finish();
                                }
                            }).show();
                    break;
                case UC_SYN_LOGIN_FOR_TOUCH:
                    syncLoginStatusFailed();
                    break;
                case UC_GET_URL_FROM_SERVER:
                    FindPwdHelper.getInstance().openFindPwdPage("", this);
                    break;
                case UC_GET_STAT_TICKET:
                    onGetStarTicketResult("1", "", "");
                    break;
                case UC_REFRESH_USERINFO_FOR_TOUCH:
                    // A failed user-info refresh logs out and finishes without a result bundle,
                    // while a server-side failure in onMsgSearchComplete returns statusCode "1".
                    UCHelper.logout();
                    finish();
                    break;
                case UC_BIND_UNION_ID:
                    onUnionIdResult(1, "网络异常", "");
                    break;
                case SDK_BIND_USER:
                    onUnionIdResult(1, "网络异常", "");
                    break;
                case UC_ROB_AND_BIND:
                    onUnionIdResult(1, "网络异常", "");
                    break;
                default:
                    super.onNetError(param);
                    break;
            }
        }

        handleUCCommonServiceMap(param);

    }

    /**
     * Each non-success path of the UC_ALIPAY_AUTH_CONTENT request ends here by finishing the
     * activity.
     */
    private void handleUCCommonServiceMap(NetworkParam param) {
        if (param.key instanceof UCCommonServiceMap) {
            switch ((UCCommonServiceMap) param.key) {
                case UC_ALIPAY_AUTH_CONTENT:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onNetCancel(final NetworkParam param) {
        if (param.key instanceof UCServiceMap) {
            // matched by the enum constants' declaration positions
            switch (((UCServiceMap) param.key).ordinal()) {
                // Position 6 casts the param to OAuthBindParam, so the constant declared at that
                // position must keep using that param type. Failure is reported only when
                // onMsgSearchComplete has not already marked the param as used.
                case 6:
                    if (!"true".equals(((OAuthBindParam) param.param).isUse)) {
                        onQCAuthResult(1, "auth绑定失败");
                    }
                    break;
                // Positions 67 and 68 report a failed login sync or simply finish. Any other
                // cancelled UCServiceMap key goes to the superclass.
                case 67:
                    syncLoginStatusFailed();
                    break;
                case 68:
                    finish();
                    break;
                default:
                    super.onNetCancel(param);
            }
        }

        handleUCCommonServiceMap(param);
    }

    /**
     * The receiver handles three actions: the third-party auth result, the wxauth2 response and a
     * direct auth result. Registration is local to the app, through LocalBroadcastManager on the
     * application context.
     */
    private void initBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Without a handler none of the branches can run, so any broadcast finishes the
                // activity.
                if (null == mUCBaseScheme) {
                    finish();
                    return;
                }
                String action = intent.getAction();

                if (action.equals("action_atom_uc_receive_auth_result")) {
                    String extJson = intent.getStringExtra("extJson");

                    // A null or missing extJson leaves redirectUrl, scene and platform as empty
                    // strings. A parsed object without one of those keys yields null for that key.
                    JSONObject jsonObject = JSON.parseObject(extJson);
                    String redirectUrl = "";
                    String scene = "";
                    String platform = "";
                    if (jsonObject != null) {
                        redirectUrl = jsonObject.getString("redirectUrl");
                        scene = jsonObject.getString("scene");
                        platform = jsonObject.getString("platform");
                    }
                    // Clearing mAuthStart stops the pending finish scheduled in onRegularResume.
                    // It happens before the errCode check, so it applies to every outcome.
                    mUCBaseScheme.mAuthStart = false;
                    // A missing errCode defaults to -1, which falls into the failure branch with
                    // ret 1.
                    int errCode = intent.getIntExtra("errCode", -1);
                    if (errCode == 0) {
                        doOAuthBindRequest(intent.getStringExtra("authCode"), scene, redirectUrl, platform);
                    } else if (errCode == -2) {
                        onQCAuthResult(2, "ctrip授权取消");
                    } else {
                        onQCAuthResult(1, "ctrip授权失败");

                    }
                } else if (action.equals("com.vallalia.share.wxauth2.response")
                        && mUCBaseScheme.mWxReceiveBroadcastFlag) {
                    // The flag is cleared first, so only the first wxauth2 response after it was
                    // set is handled, and later ones are ignored.
                    mUCBaseScheme.mWxReceiveBroadcastFlag = false;
                    String code = intent.getStringExtra("share.wx.response.code");
                    // needBind is set only by the UC_BIND_UNION_ID code-3 path. Without it, the
                    // raw code is returned to the caller under wx_auth_login_code.
                    if (needBind) {
                        needBind = false;
                        doRequestForBindUser("wechat$$$pay", code);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("wx_auth_login_code", code);
                        qBackForResult(RESULT_OK, bundle);
                    }
                } else if (action.equals("action_atom_qunar_auth_result")) {
                    // A missing ret defaults to 1, which means failure.
                    onQCAuthResult(intent.getIntExtra("ret", 1), intent.getStringExtra("msg"));
                }
            }
        };
        // The actions added here must match the strings the receiver compares against; a broadcast
        // for an action not added is never delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_atom_uc_receive_auth_result");
        filter.addAction("com.vallalia.share.wxauth2.response");
        filter.addAction("action_atom_qunar_auth_result");
        LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * The reply is handled by the SDK_BIND_USER case, which returns a unionId or offers a
     * takeover.
     */
    private void doRequestForBindUser(String platform, String wxcode) {
        CheckSdkBindUserParam requestParam = new CheckSdkBindUserParam();
        requestParam.platform = platform;
        requestParam.sid = UCUtils.getInstance().getUuid();
        requestParam.robType = "yes";
        requestParam.usersource = "mobile_ucenter";
        // origin is the platform with "_ucenter" appended, for example platform "p" gives origin
        // "p_ucenter".
        requestParam.origin = platform + "_ucenter";
        requestParam.code = wxcode;
        requestParam.needUnionId = true;
        Request.startRequest(taskCallback, requestParam, UCServiceMap.SDK_BIND_USER, RequestFeature.BLOCK,
                RequestFeature.CANCELABLE);
    }

    /**
     * The platform value sent is the one from the broadcast's extJson, because it is assigned
     * after mPlatform.
     */
    private void doOAuthBindRequest(final String code, String scene, String redirectUrl, String platform) {
        OAuthBindParam param = new OAuthBindParam();
        param.platform = mUCBaseScheme.mPlatform;
        param.platform = platform;
        param.code = code;
        param.sid = UCUtils.getInstance().getUuid();
        param.gid = GlobalEnv.getInstance().getGid();
        param.uid = UCUtils.getInstance().getUserid();
        param.ext = mUCBaseScheme.mAuthExt;
        param.scene = scene;
        param.redirectUrl = redirectUrl;
        NetworkParam networkParam = Request.getRequest(param, UCServiceMap.UC_OAUTH_BIND);
        // The host is the mAuthUrl that doRequestForVersionControl stored from a successful reply.
        // The body goes through SecureDataBuilder.
        networkParam.hostPath = mUCBaseScheme.mAuthUrl;
        networkParam.dataBuilder = new SecureDataBuilder();
        networkParam.progressMessage = "正在关联";
        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
    }

    /**
     * Only called after the user confirms the rebind dialog. The token and the target host both
     * come from the failed bind's reply.
     */
    private void doOAuthRebindRequest(OAuthBindResult bindResult) {

        OAuthRebindParam param = new OAuthRebindParam();
        param.sid = UCUtils.getInstance().getUuid();
        param.platform = mUCBaseScheme.mPlatform;
        param.token = bindResult.data.token;
        param.ext = mUCBaseScheme.mAuthExt;
        NetworkParam networkParam = Request.getRequest(param, UCServiceMap.UC_OAUTH_REBIND);
        networkParam.hostPath = bindResult.data.robUrl;
        networkParam.dataBuilder = new SecureDataBuilder();
        networkParam.progressMessage = "正在关联";
        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
    }

    /**
     * status is "1" for success and "2" for failure. For example, ret true with url "u" and
     * redirectUrl null gives status "1" and retUrl "u". A non-empty redirectUrl replaces url.
     */
    private void assembleBindResult(boolean ret, String url, String redirectUrl) {
        Map<String, String> authResult = new HashMap<>();
        if (ret) {
            authResult.put("status", "1");
        } else {
            authResult.put("status", "2");
        }
        authResult.put("retUrl", CheckUtils.isEmpty(redirectUrl) ? url : redirectUrl);
        Bundle bundle = new Bundle();
        bundle.putString("authResult", JSON.toJSONString(authResult));
        bundle.putBoolean("ret", ret);
        qBackForResult(RESULT_OK, bundle);
    }

    /**
     * The dialog cannot be dismissed by back. Continue starts the rebind request; cancel returns
     * the failed bind with no retUrl.
     */
    private void showRebindDialog(final OAuthBindResult bindResult) {
        new AlertDialog.Builder(getContext()).setCancelable(false).setTitle(R.string.atom_uc_notice)
                .setMessage(bindResult.errMsg)
                .setPositiveButton(R.string.atom_uc_continue_auth, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doOAuthRebindRequest(bindResult);
                    }
                }).setNegativeButton(R.string.atom_uc_cancel_auth, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        assembleBindResult(bindResult.ret, null, null);
                    }
                }).show();
    }

    /**
     * A user returned from the request-1001 login reaches this through onActivityResult. The reply
     * is handled in the UC_GET_SHADOW_CODE case.
     */
    public void doRequestForGetShadowCode() {
        UCGetShadowCodeParam requestParam = new UCGetShadowCodeParam();
        requestParam.platform = "ctrip_shadow";
        requestParam.uuid = UCUtils.getInstance().getUuid();
        Request.startRequest(taskCallback, requestParam, UCServiceMap.UC_GET_SHADOW_CODE, RequestFeature.BLOCK,
                RequestFeature.CANCELABLE);
    }

    /**
     * The uuid and the three cookie values all come from the current UCUtils session. The reply is
     * handled in the UC_GET_STAT_TICKET case.
     */
    public void doRequestForGetStarTicket() {
        UCGetStarTicketParam requestParam = new UCGetStarTicketParam();
        requestParam.uuid = UCUtils.getInstance().getUuid();
        requestParam.qcookie = UCUtils.getInstance().getQcookie();
        requestParam.vcookie = UCUtils.getInstance().getVcookie();
        requestParam.tcookie = UCUtils.getInstance().getTcookie();
        Request.startRequest(taskCallback, requestParam, UCServiceMap.UC_GET_STAT_TICKET, RequestFeature.BLOCK,
                RequestFeature.CANCELABLE);
    }

    /**
     * The reply is handled in the UC_REFRESH_USERINFO_FOR_TOUCH case. A network error logs out and
     * finishes instead.
     */
    public void doRequestForGetUserInfo() {
        UCRefreshUserInfoParam getUserInfoParam = new UCRefreshUserInfoParam();
        getUserInfoParam.uuid = UCUtils.getInstance().getUuid();
        getUserInfoParam.qcookie = UCUtils.getInstance().getQcookie();
        getUserInfoParam.vcookie = UCUtils.getInstance().getVcookie();
        getUserInfoParam.tcookie = UCUtils.getInstance().getTcookie();
        Request.startRequest(taskCallback, getUserInfoParam, UCServiceMap.UC_REFRESH_USERINFO_FOR_TOUCH,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    public void onGetShadowCodeResult(String statusCode, String oauthCode) {
        Bundle bundle = new Bundle();
        bundle.putString("statusCode", statusCode);
        bundle.putString("OauthCode", oauthCode);
        qBackForResult(RESULT_OK, bundle);
    }

    /**
     * mUCSdkAlipayUtil is only read in the UC_ALIPAY_AUTH_CONTENT case, which finishes the
     * activity when this is still null.
     */
    public UCSdkAlipayUtil getUCSdkAlipayUtil() {
        return mUCSdkAlipayUtil;
    }

    public void setUCSdkAlipayUtil(UCSdkAlipayUtil alipayUtil) {
        mUCSdkAlipayUtil = alipayUtil;
    }

    /**
     * The picked contact's display name comes from the first row of the URI's cursor. Its phone is
     * found by querying the phone table for that row's contact _ID and reading the first match.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[]{"", ""};
        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor = resolver.query(uri, null, null, null, null);
        if (phoneCursor == null) {
            return contact;
        }
        Cursor c = null;
        phoneCursor.moveToFirst();
        int columnNameCount = phoneCursor.getColumnCount();
        // A missing column gives -1, so nameIndex can end as -1 either here or after a read
        // failure. That value is later combined with a missing phone cursor to decide the "-1"
        // result.
        int nameIndex = phoneCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
        if (columnNameCount > 0 && nameIndex >= 0 && nameIndex < columnNameCount) {
            try {
                contact[0] = phoneCursor.getString(nameIndex);
            } catch (Exception e) {
                nameIndex = -1;
            }
        }
        // The phone query only runs when the row has an _ID column. Otherwise c stays null.
        int contactId = phoneCursor.getColumnIndex(ContactsContract.Contacts._ID);
        if (contactId >= 0 && columnNameCount > 0 && contactId < columnNameCount) {
            try {
                phoneCursor.moveToFirst();
                String contactIdStr = phoneCursor.getString(contactId);
                c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactIdStr}, null);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        if (c != null) {
            c.moveToFirst();
            columnNameCount = c.getColumnCount();
            int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (columnNameCount > 0 && phoneIndex >= 0 && phoneIndex < columnNameCount) {
                try {
                    contact[1] = c.getString(phoneIndex);
                } catch (Exception e) {
                    // Because c is non-null in this branch, setting nameIndex to -1 here never
                    // leads to the "-1" result.
                    nameIndex = -1;
                }
            }
            // 关闭corsor
            c.close();
        }
        phoneCursor.close();
        // Both values become "-1" only when the name could not be read and no phone cursor was
        // opened. For example, a URI whose rows lack both DISPLAY_NAME and _ID gives {"-1", "-1"}.
        if (nameIndex == -1 && c == null) {
            contact[0] = "-1";
            contact[1] = "-1";
        }
        return contact;
    }

    /**
     * A touch while a wxauth2 response is awaited ends the wait and returns RESULT_OK with no
     * bundle. Because the flag is cleared, a later response is then ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mUCBaseScheme.mWxReceiveBroadcastFlag) {
            mUCBaseScheme.mWxReceiveBroadcastFlag = false;
            qBackForResult(RESULT_OK, null);
        }
        return super.onTouchEvent(event);
    }

    /**
     * String.valueOf turns null into the text "null" before encoding. URLEncoder encodes a space
     * as '+', so "a b&c" becomes "a+b%26c". If UTF-8 were rejected, the raw string would be
     * returned.
     */
    private static String encodeFormValue(Object value) {
        String str = String.valueOf(value);
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * Posts a form to the version-control endpoint. On success the reply's authUrl and web page
     * address drive the rest of the authorization flow; on failure an onQCAuthResult is sent.
     */
    public void doRequestForVersionControl(final QAuthVersionControlParam vcParam) {

        StringBuilder sb = new StringBuilder();

        // Only redirect_uri and ext go through encodeFormValue; client_id, mobileType, sdkVersion
        // and platform are appended as given.
        sb.append("client_id=").append(vcParam.client_id)
                .append("&mobileType=").append(vcParam.mobileType)
                .append("&sdkVersion=").append(vcParam.sdkVersion)
                .append("&redirect_uri=").append(encodeFormValue(vcParam.redirect_uri))
                .append("&ext=").append(encodeFormValue(vcParam.ext))
                .append("&platform=").append(vcParam.platform);
        // scene is read from ext when ext parses to a JSON object. It is passed on as
        // ctripParam.ext once the reply succeeds.
        JSONObject extJson = JSONObject.parseObject(vcParam.ext);
        String scene = null;
        if (extJson != null) {
            scene = extJson.getString("scene");
        }

        final String sceneValue = scene;

        String url = "";
        // The release flag selects between the two endpoints.
        if (GlobalEnv.getInstance().isRelease()) {
            url = "https://openapi.travel.example/mobile/versionControl";
        } else {
            url = "https://ucenter.beta.travel.example/mobile/versionControl";
        }

        CrossConductor conductor = new CrossConductor.Builder().setUrl(url)
                .setContent(sb.toString().getBytes()).create(new TaskCallback() {

                    @Override
                    public void onMsgStart(AbsConductor conductor, boolean isCache) {

                    }

                    @Override
                    public void onMsgRequest(AbsConductor conductor, boolean isCache) {

                    }

                    @Override
                    public void onMsgProgress(AbsConductor conductor, boolean isCache) {

                    }

                    @Override
                    public void onMsgCacheHit(AbsConductor conductor, boolean isCache) {

                    }

                    @Override
                    public void onMsgCancel(AbsConductor conductor, boolean isCache) {

                    }

                    @Override
                    public void onMsgEnd(AbsConductor conductor, boolean isCache) {

                    }

                    // The reply bytes are parsed straight into QAuthVersionControlResult. A false
                    // ret reports ret 1 and opens no page.
                    @Override
                    public void onMsgResult(AbsConductor conductor, boolean isCache) {

                        byte[] resultBytes = (byte[]) conductor.getResult();
                        QAuthVersionControlResult vcResult = JSONObject.parseObject(resultBytes, QAuthVersionControlResult.class);
                        QAuthVersionControlParam.CtripParam ctripParam = vcParam.ctripParam;
                        String urlValue = "";
                        String ext = "";
                        if (vcResult.ret) {
                            // mAuthUrl must be stored here, because doOAuthBindRequest later uses
                            // it as the host for the bind request.
                            mUCBaseScheme.mAuthUrl = vcResult.data.authUrl;
                            urlValue = vcResult.data.url;
                            ctripParam.appId = vcResult.data.appId;
                            ctripParam.authUrl = vcResult.data.authUrl;
                            ctripParam.redirectUrl = vcResult.data.redirectUrl;
                            ctripParam.ext = sceneValue;

                            Uri uri = Uri.parse(urlValue);

                            ext = JsonUtils.toJsonString(ctripParam);

                            try {
                                ext = URLEncoder.encode(ext, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            // The separator depends on whether the page URL already has a query. A
                            // URL with no query gets "?from=native&extJson=...", and one with
                            // "?a=1" gets "&from=native&extJson=...".
                            if (TextUtils.isEmpty(uri.getQuery()) && TextUtils.isEmpty(uri.getEncodedQuery())) {

                                urlValue = urlValue + "?from=native&extJson=" + ext;
                            } else {
                                urlValue = urlValue + "&from=native&extJson=" + ext;
                            }
                        } else {
                            onQCAuthResult(1, "请求acme授权页面失败");
                            return;
                        }

                        // The whole page URL, already containing the encoded extJson, is encoded
                        // again so that it fits as the single url parameter of the hy scheme.
                        try {
                            urlValue = URLEncoder.encode(urlValue, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            urlValue = null;
                        }

                        // The page is opened for result with code 762, which onActivityResult
                        // leaves open so that the auth-result broadcast can continue the flow.
                        SchemeDispatcher.sendSchemeForResult(SchemeContral.this,
                                "qunaraphone://hy" + "?url=" + urlValue + "&type=navibar-none",
                                762);
                    }

                    // A transport failure reports ret 3, which is distinct from the ret 1 sent
                    // when the server replies with ret false.
                    @Override
                    public void onMsgError(AbsConductor conductor, boolean isCache) {
                        onQCAuthResult(3, "请求qc接口失败");
                    }
                });
        ChiefGuard.getInstance().addTask(getContext(), conductor, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }

    /**
     * The reply is handled in the UC_BIND_UNION_ID case, whose status code decides between
     * returning the unionId, starting a login or starting a share authorization.
     */
    public void doRequestForUnionId(String platform) {
        UCBindUnionIdReq param = new UCBindUnionIdReq();
        param.platform = platform;
        param.uuid = GlobalEnv.getInstance().getUUID();
        Request.startRequest(taskCallback, param, UCServiceMap.UC_BIND_UNION_ID, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    /**
     * The login page is opened with request code 557, which onActivityResult forwards to the
     * caller before finishing. Two entrance logs are then written; the platform argument is not
     * read.
     */
    public void starUnionLogin(String platform) {
        SchemeDispatcher.sendSchemeForResult(SchemeContral.this, UCSchemeConstants.UC_SCHEME_LOGIN_WITH_UNION_ID, 557);
        UELog log = new UELog(QApplication.getContext());
        log.log("", LoginCardUtils.buildCardEntranceShow("login.Third",
                getString(R.string.atom_uc_log_third_login_wechat), "mobile_ucenter", "mobile_ucenter"));
        JSONObject extJson = new JSONObject();
        extJson.put("page", "userLogin");
        extJson.put("operType", "enter");
        // Both checks test a non-empty literal, so module is always "login.Third" and title is
        // always "ADR".
        extJson.put("module", TextUtils.isEmpty("login.Third") ? "login.APP" : "login.Third");
        extJson.put("title", TextUtils.isEmpty("ADR") ? LoginCardUtils.ADR_TYPE : "ADR");
        extJson.put("businessType", "mobile_ucenter");
        extJson.put("origin", "mobile_ucenter");
        log.log("", "CARD_ENTRANCE_START" + "####" + JsonUtils.toJsonString(extJson) + "####" + "CARD_ENTRANCE_END");
    }
}
