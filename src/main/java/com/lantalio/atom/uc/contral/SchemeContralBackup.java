/*
 * Acts as a blank relay page: onCreate hands the launching URI to a Scheme picked by its URI
 * scheme, and that Scheme's later steps come back here as results. Outcomes arrive through three
 * channels: the taskCallback hooks onMsgSearchComplete, onNetError and onNetCancel, keyed by
 * UCServiceMap; onActivityResult, keyed by request code; and a LocalBroadcastManager receiver that
 * is registered in onCreate and removed in onDestroy. Most paths end by packing a Bundle and
 * calling qBackForResult, or setResult followed by finish. The Scheme's mAuthStart and
 * mWxReceiveBroadcastFlag flags, together with needBind, are shared by the receiver, the response
 * handlers, onRegularResume and onTouchEvent to decide whether an external step is still awaited.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.common.view.UCAlertDialog;
import com.lantalio.atom.uc.login.LoginArgs;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.req.CheckSdkBindUserParam;
import com.lantalio.atom.uc.model.req.CountryPreNum;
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
import com.lantalio.atom.uc.utils.log.LogMessageBuilder;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.UCHelper;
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
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 分发 scheme 并回调授权、登录等结果的中转页面
 */
public class SchemeContralBackup extends CommonActivity {

    /**
     * Handles the auth-result, share-auth and auth-status broadcasts. It is built in
     * initBroadcastReceiver and unregistered in onDestroy when non-null.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Handler for the current URI, set in dispatchUri. It stays null until dispatch runs, and the
     * receiver finishes the page if a broadcast arrives while it is still null.
     */
    private Scheme mScheme;
    /**
     * Intent that launched the page. onSaveInstanceState checks its data to decide whether a
     * recreated page may dispatch again.
     */
    private Intent comingIntent;
    /**
     * Supplied through setUCAlipaySdkUtils. The ALIPAY_AUTH_CONTENT response calls authorize only
     * when this is non-null.
     */
    private UCAlipaySdkUtils mUCAlipaySdkUtils;

    /**
     * Set when a UC_BIND_UNION_ID response with code 3 starts the share-auth activity, so the next
     * share-auth broadcast sends its code to doRequestForBindUser instead of returning it. Cleared
     * when consumed, or when the share activity cannot be started.
     */
    private boolean needBind=false;

    /**
     * Builds the receiver before dispatching, so it is already listening when the Scheme starts
     * its first step, then dispatches the launching URI at most once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout gives the page a blank content view, since it only relays results.
        setContentView(new FrameLayout(this));

        //注册本地广播，用来接收授权及微信登录的返回值
        initBroadcastReceiver();

        comingIntent = getIntent();

        // isIntentValid defaults to true on a fresh start. onSaveInstanceState stores false when
        // the intent carried data, so a page rebuilt from saved state finishes instead of
        // dispatching the same URI twice.
        if ((savedInstanceState == null || savedInstanceState.getBoolean("isIntentValid", true))
                && (comingIntent != null)
                && comingIntent.getData() != null){
            //判断消息是否已经被处理
            if(!dispatchUri(comingIntent.getData())){
                // A false return from go means the Scheme did not take the URI, so nothing is
                // awaited and the page closes.
                finish();
                return;
            }
            //上报scheme
            new QAVLog(this.getContext()).log("UC_SchemeControl",comingIntent.getData().toString());
        }else{
            finish();
        }
    }

    /**
     * Uses QunaraphoneScheme when the URI scheme equals SchemeConstants.SCHEME_QUNARAPHONE,
     * ignoring case, and HttpScheme otherwise; a null scheme also falls to HttpScheme because the
     * constant is the receiver of equalsIgnoreCase. go reports whether the URI was taken.
     */
    private boolean dispatchUri(Uri uri) {
        String schemeStr = uri.getScheme();

        if (SchemeConstants.SCHEME_QUNARAPHONE
                .equalsIgnoreCase(schemeStr)) {
            mScheme = new QunaraphoneScheme(this,getIntent(),myBundle);
        }else {
            mScheme = new HttpScheme(this,getIntent(),myBundle);
        }
        return mScheme.go(uri);
    }

    @Override
    protected void onRegularResume() {
        super.onRegularResume();

        // The page is back in front while mAuthStart is still set, so a delayed finish is
        // scheduled.
        if (mScheme != null && mScheme.mAuthStart) {
            //授权未返回结果时，延迟关闭页面
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // The flag is checked again after 500 ms, so an auth-result broadcast arriving
                    // in that window can clear it and keep the page open for the bind request.
                    if (mScheme.mAuthStart) {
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
     * 标记 intent 已处理，页面重建时不再重复分发。
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (comingIntent != null && comingIntent.getData() != null) {
            outState.putBoolean("isIntentValid", false);
        } else {
            outState.putBoolean("isIntentValid", true);
        }
        // The Scheme writes its own state into the same bundle before super runs, and
        // onRestoreInstanceState hands it back. Both steps are skipped when no Scheme exists.
        if (mScheme != null){
            mScheme.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mScheme != null){
            mScheme.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Codes 1001 and 1002 return from a login page. A RESULT_OK with a still-valid user continues
     * to the shadow-code or star-ticket request; otherwise status "1" is sent at once. Both return
     * before the generic pass-through below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.d("travler", "schemecontral resultcode=" + resultCode + " requestcode=" + requestCode);
        if (requestCode == 1001) {//登录后获取授权码
            if (resultCode == RESULT_OK && UCUtils.getInstance().userValidate()) {
                doRequestForGetShadowCode();
            } else {
                onGetShadowCodeResult("1", "");
            }
            return;
        }
        if (requestCode == 1002) {//登录后获取starTicket
            if (resultCode == RESULT_OK && UCUtils.getInstance().userValidate()) {
                doRequestForGetStarTicket();
            } else {
                onGetStarTicketResult("1", "", "");
            }
            return;
        }
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("uc_key_request")) {
                bundle.remove("uc_key_request");
            }
        }
        // 556 is the contact picker. The picked URI is resolved by getPhoneContacts, and its name
        // and phone are added to the returned intent under "name" and "phone".
        if (requestCode == 556 && data != null) {//选择联系人
            Uri uri = data.getData();
            if (uri != null) {
                String[] result = getPhoneContacts(uri);
                String name = result[0];
                String phone = result[1];
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("phone", phone);
                data.putExtras(bundle);
            }
        }
        // 12317 and 762 (the H5 auth page opened by doRequestForVersionControl) leave the page
        // open and send nothing from here.
        if (requestCode == 12317){
            return;
        }
        if(requestCode==762){//H5授权页返回
            return;
        }

        // Any other code, including the 557 fast-login result from starUnionLogin, passes the
        // child's result code and intent straight to the caller.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the application context's LocalBroadcastManager, so it is
        // removed from that same instance or it would outlive the page.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(QApplication.getContext());
            localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Sends an auth outcome as RESULT_OK with the status in the bundle. Callers here use 0 for
     * success, 1 for failure, 2 for a cancelled authorization and 3 for a failed version-control
     * request.
     */
    public void onQCAuthResult(int statusCode, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("", statusCode);
        bundle.putString("msg", msg);
        qBackForResult(RESULT_OK, bundle);
    }

    /**
     * Sends the unionId outcome. Callers here pass 0 with the id on success, and 1 with empty
     * strings on failure.
     */
    public void onUnionIdResult(int statusCode, String msg, String unionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("", statusCode);
        bundle.putString("msg", msg);
        bundle.putString("unionId", unionId);
        QLog.d("SchemeContralTest", statusCode + "" + " msg:" + msg + " unionId" + unionId);
        qBackForResult(RESULT_OK, bundle);
    }


    /**
     * Only UCServiceMap keys are handled; any other key gets no handling at all. Unlisted
     * UCServiceMap values fall back to the base handler.
     */
    @Override
    public void onNetError(final NetworkParam param) {
        if (param.key instanceof UCServiceMap) {
            switch ((UCServiceMap) param.key) {
                case UC_OAUTH_BIND :
                case UC_OAUTH_REBIND :
                case UC_GET_SHADOW_CODE :
                    // Bind, rebind and shadow-code failures show a non-cancelable dialog. Its text
                    // is the network-error string when errCode is -2 and the service-error string
                    // otherwise. Retry restarts the same NetworkParam through taskCallback, so its
                    // response re-enters these handlers; cancel finishes without a result bundle.
                    new AlertDialog.Builder(getContext()).setTitle(R.string.atom_uc_notice)
                            .setMessage(param.errCode == -2 ?
                                    R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.atom_uc_retry,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Request.startRequest(taskCallback, param);
                                        }
                                    })
                            .setNegativeButton(R.string.atom_uc_cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                    break;
                case UC_SYN_LOGIN_FOR_TOUCH :
                    syncLoginStatusFailed();
                    break;
                case UC_GET_URL_FROM_SERVER :
                    // A failed URL lookup still opens the find-password page, with an empty URL.
                    FindPwdHelper.getInstance().openFindPwdPage("", this);
                    break;
                case UC_GET_STAT_TICKET :
                    onGetStarTicketResult("1", "", "");
                    break;
                case UC_REFRESH_USERINFO_FOR_TOUCH :
                    // A failed refresh logs the user out and finishes without a result bundle,
                    // unlike the failed-response branch in onMsgSearchComplete, which sends
                    // statusCode "1".
                    UCHelper.logout();
                    finish();
                    break;
                case UC_BIND_UNION_ID :
                    onUnionIdResult(1, "", "");
                    break;
                case SDK_BIND_USER :
                    onUnionIdResult(1, "", "");
                    break;
                case UC_ROB_AND_BIND :
                    onUnionIdResult(1, "", "");
                    break;
                default :
                    super.onNetError(param);
                    break;
            }
        }
    }

    /**
     * A cancel is turned into a failure result for bind and login sync. The user-info refresh just
     * closes the page, and other keys go to the base handler.
     */
    @Override
    public void onNetCancel(NetworkParam param) {
        if (param.key instanceof UCServiceMap) {
            switch ((UCServiceMap) param.key) {
                case UC_OAUTH_BIND:
                    //已回调过结果的请求不再回调
                    if (!"true".equals(((OAuthBindParam) param.param).isUse)) {
                        onQCAuthResult(1, "");
                    }
                    break;
                case UC_SYN_LOGIN_FOR_TOUCH:
                    syncLoginStatusFailed();
                    break;
                case UC_REFRESH_USERINFO_FOR_TOUCH:
                    finish();
                    break;
                default:
                    super.onNetCancel(param);
                    break;

            }
        }
    }

    /**
     * The base handler runs first, then the response is routed by its UCServiceMap key. Most
     * branches end in a result helper that calls qBackForResult; the bind branches may instead
     * open a dialog or start another request whose response returns here.
     */
    @Override
    public void onMsgSearchComplete(final NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key instanceof UCServiceMap) {
            switch ((UCServiceMap) param.key) {
                case SDK_BIND_USER:
                    if (param.result != null) {
                        final CheckSdkBindUserResult bindUserResult = (CheckSdkBindUserResult) param.result;
                        //0 返回unionId，1 提示抢绑，其余回调失败
                        if (bindUserResult.bstatus.code == 0) {
                            onUnionIdResult(0, "", bindUserResult.data.unionId);
                        } else {
                            if (bindUserResult.bstatus.code == 1) {
                                // Code 1 with a token offers a rob-and-bind dialog. Confirming
                                // sends the platform, GlobalEnv's UUID and the token to
                                // doRequestForRobAndBind; declining returns failure. The return
                                // skips the failure call below, so the caller gets no answer until
                                // a button is pressed.
                                if (!TextUtils.isEmpty(bindUserResult.data.token)) {
                                    new UCAlertDialog.AlertDialogBuilder(SchemeContralBackup.this)
                                            .setContent(bindUserResult.data.description)
                                            .setPositiveButton("", new UCAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(UCAlertDialog dialog) {
                                                    dialog.dismiss();
                                                    CheckSdkBindUserParam param1 = (CheckSdkBindUserParam) param.param;
                                                    doRequestForRobAndBind(param1.platform, GlobalEnv.getInstance().getUUID(), bindUserResult.data.token);
                                                }
                                            })
                                            .setNegativeButton("", new UCAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(UCAlertDialog dialog) {
                                                    dialog.dismiss();
                                                    onUnionIdResult(1, "", "");
                                                }
                                            })
                                            .build()
                                            .showDialog();
                                    return;
                                } else {
                                    // Code 1 without a token only shows the server's message, then
                                    // falls through to the failure result.
                                    showToast(param.result.bstatus.des);
                                }
                            }
                            onUnionIdResult(1, "", "");
                        }
                    }
                    break;
                case UC_ROB_AND_BIND:
                    if (param.result != null) {
                        UCRobAndBindResult result = (UCRobAndBindResult) param.result;
                        // Only a non-empty unionId counts as success; a missing result or an empty
                        // id both return status 1.
                        if (!TextUtils.isEmpty(result.data.unionId)) {
                            onUnionIdResult(0, "", result.data.unionId);
                        } else {
                            onUnionIdResult(1, "", "");
                        }
                    } else {
                        onUnionIdResult(1, "", "");
                    }
                    break;
                case UC_SYN_LOGIN_FOR_TOUCH :
                    UserResult result = (UserResult) param.result;
                    // On code 0, the status broadcast is attempted, FindPwdHelper receives the
                    // login result, and the user's paramData is returned as jsonData with
                    // statusCode "0" and mobileLoginSuccess "true".
                    if (result.bstatus.code == 0) {
                        try {
                            UcUtils.sendStatusBroadcast(param.key, result.bstatus);
                        } catch (Throwable t) {// 失败不影响登录结果的保存
                        }
                        FindPwdHelper.getInstance().handleLoginResult(result);
                        Bundle bundle = new Bundle();
                        bundle.putString("statusCode", "0");
                        bundle.putString("jsonData", result.data.getUser().paramData);
                        bundle.putString("mobileLoginSuccess", "true");
                        bundle.putInt("simple_pwd_success", 3);
                        qBackForResult(RESULT_OK, bundle);
                    } else {
                        syncLoginStatusFailed();
                    }
                    break;
                case UC_OAUTH_BIND:
                    OAuthBindResult bindResult = (OAuthBindResult) param.result;

                    final OAuthBindParam bindParam = (OAuthBindParam) param.param;
                    // For a failed ret with errCode 12345, the user is asked to rebind when there
                    // is no redirectUrl; with a redirectUrl, failure is returned at once. Setting
                    // isUse to "true" marks the param as answered, so a later cancel of the same
                    // request does not answer again.
                    if (!bindResult.ret && bindResult.errCode == 12345) {
                        if (TextUtils.isEmpty(bindParam.redirectUrl)) {
                            showRebindDialog(bindResult);
                        } else {
                            ((OAuthBindParam) param.param).isUse = "true";
                            onQCAuthResult(1, "");
                        }

                    } else {
                        // Without a redirectUrl, the outcome is packed by assembleBindResult with
                        // the server's retUrl. With one, it is sent as a plain status 0 or 1
                        // through onQCAuthResult.
                        if(TextUtils.isEmpty(bindParam.redirectUrl)){
                            assembleBindResult(bindResult.ret, bindResult.data.retUrl,bindParam.redirectUrl);
                        }else {
                            if (bindResult.ret) {
                                ((OAuthBindParam) param.param).isUse = "true";
                                onQCAuthResult(0, "授权绑定成功");
                            } else {
                                ((OAuthBindParam) param.param).isUse = "true";
                                onQCAuthResult(1, "");
                            }
                        }
                    }
                    break;
                case UC_OAUTH_REBIND :
                    OAuthRebindResult rebindResult = (OAuthRebindResult) param.result;
                    // The rebind outcome always goes through assembleBindResult with no
                    // redirectUrl, so the server's retUrl is the URL sent back.
                    assembleBindResult(rebindResult.ret, rebindResult.data.retUrl,null);
                    break;
                case UC_GET_URL_FROM_SERVER :
                    GetUrlFromServerResult getResult = (GetUrlFromServerResult) param.result;
                    if (getResult != null && getResult.data != null) {
                        FindPwdHelper.getInstance().openFindPwdPage(getResult.data.url, this);
                    } else {
                        FindPwdHelper.getInstance().openFindPwdPage("", this);
                    }
                    break;
                case UC_GET_SHADOW_CODE :
                    // Success needs both status code 0 and a non-empty authcode. Anything else,
                    // including a null result, returns status "1" with an empty code.
                    if(param.result != null && param.result.bstatus.code == 0){
                        UCGetShadowCodeResult getShadowCodeTResult = (UCGetShadowCodeResult)param.result;
                        if(getShadowCodeTResult.data == null || TextUtils.isEmpty(getShadowCodeTResult.data.authcode)){
                            onGetShadowCodeResult("1","");
                        } else {
                            onGetShadowCodeResult("0", getShadowCodeTResult.data.authcode);
                        }
                    }else {
                        onGetShadowCodeResult("1","");
                    }
                    break;
                case UC_GET_STAT_TICKET :
                    // Same rule as the shadow code: status 0 and a non-empty starTicket are both
                    // needed, and the expiry is sent alongside the ticket.
                    if(param.result != null && param.result.bstatus.code == 0){
                        UCStarTicketResult starTicketResult = (UCStarTicketResult)param.result;
                        if(starTicketResult.data == null || TextUtils.isEmpty(starTicketResult.data.starTicket)){
                            onGetStarTicketResult("1", "", "");
                        } else {
                            onGetStarTicketResult("0", starTicketResult.data.starTicket, starTicketResult.data.expireTime);
                        }
                    }else {
                        onGetStarTicketResult("1", "", "");
                    }
                    break;
                case UC_REFRESH_USERINFO_FOR_TOUCH :
                    //刷新用户信息并回调结果
                    Bundle bundle = new Bundle();
                    // Status 0 saves the returned cookies and the international phone; any other
                    // outcome logs out. Both paths send only statusCode, never the user data.
                    if (param.result != null  && param.result.bstatus.code == 0) {
                        UserResult r = (UserResult)param.result;
                        //保存cookie
                        UCUtils.getInstance().saveCookie(r);
                        UCHelper.saveInternationalPhone(r.data.getUser().prenum, r.data.getUser().phone);
                        bundle.putString("statusCode", "0");
                    } else {
                        bundle.putString("statusCode", "1");
                        //刷新失败清除登录态
                        UCHelper.logout();
                    }
                    qBackForResult(RESULT_OK, bundle);
                    break;
                case UC_BIND_UNION_ID:
                    //type 0 成功1 失败 2 登录 3 三方授权登录
                    if (param.result != null && param.result.bstatus.code == 0) {
                        UCBindUnionIdResult bindUnionIdResult = (UCBindUnionIdResult) param.result;
                        if (bindUnionIdResult != null && !TextUtils.isEmpty(bindUnionIdResult.data.unionId)) {
                            onUnionIdResult(0, "", bindUnionIdResult.data.unionId);
                        } else {
                            onUnionIdResult(1, "", "");
                        }
                    } else if (param.result != null && param.result.bstatus.code == 2) {
                        UCBindUnionIdReq req = (UCBindUnionIdReq) param.param;
                        starUnionLogin(req.platform);
                    } else if (param.result != null && param.result.bstatus.code == 3) {
                        // Code 3 starts the share-auth activity and sets both
                        // mWxReceiveBroadcastFlag and needBind, so the code that comes back by
                        // broadcast is sent to doRequestForBindUser. If the activity class is
                        // missing, needBind is reset and failure returned.
                        try {
                            mScheme.mWxReceiveBroadcastFlag = true;
                            needBind=true;
                            Bundle bundle1 = new Bundle();
                            bundle1.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, "web_wxAuth2");
                            ShareUtils.startShareActivity(this, bundle1);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            needBind=false;
                            onUnionIdResult(1, "", "");
                        }
                    } else {
                        onUnionIdResult(1, "", "");
                    }
                    break;
                case ALIPAY_AUTH_CONTENT:
                    // 获取支付宝授权认证参数返回
                    AliPayLoginInfoResult aliPayLoginInfoResult = (AliPayLoginInfoResult) param.result;
                    // A null result or null bstatus does nothing. A non-zero status only shows the
                    // server's message; status 0 starts authorization only when mUCAlipaySdkUtils
                    // is set and requestParam is non-empty.
                    if(aliPayLoginInfoResult != null && aliPayLoginInfoResult.bstatus != null) {
                        if(aliPayLoginInfoResult.bstatus.code == 0) {
                            if (mUCAlipaySdkUtils != null && aliPayLoginInfoResult.data != null
                                    && !TextUtils.isEmpty(aliPayLoginInfoResult.data.requestParam)) {
                                mUCAlipaySdkUtils.authorize(aliPayLoginInfoResult.data.requestParam);
                            }
                        } else {
                            showToast(aliPayLoginInfoResult.bstatus.des);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Uses the token from an SDK_BIND_USER code-1 response. The response is handled under
     * UC_ROB_AND_BIND in onMsgSearchComplete.
     */
    private void doRequestForRobAndBind(String platform, String sid, String token) {
        UCRobAndBindParam param = new UCRobAndBindParam();
        param.platform = platform;
        param.sid = sid;
        param.token = token;
        Request.startRequest(taskCallback, param, UCServiceMap.UC_ROB_AND_BIND,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);

    }

    /**
     * Sends the star-ticket outcome. Failures use status "1" with an empty ticket and expiry.
     */
    private void onGetStarTicketResult(String statusCode, String starTicket, String expireTime) {
        Bundle bundle = new Bundle();
        bundle.putString("statusCode", statusCode);
        bundle.putString("starTicket", starTicket);
        bundle.putString("expireTime", expireTime);
        qBackForResult(RESULT_OK, bundle);
    }

    /**
     * Shared failure path for the login-sync request on network error, cancel or a non-zero status
     * code.
     */
    private void syncLoginStatusFailed() {
        //以失败状态码回调
        Bundle b = new Bundle();
        b.putString("statusCode", "1");
        b.putString("msg", "同步登录态失败");

        qBackForResult(RESULT_OK, b);
    }

    /**
     * Registers on the application-wide LocalBroadcastManager for the three actions the receiver
     * handles; onDestroy unregisters it.
     */
    private void initBroadcastReceiver(){
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that arrives before any Scheme exists has nothing to report through,
                // so the page closes.
                if (mScheme == null) {
                    finish();
                    return;
                }
                String action = intent.getAction();
                // The auth result carries a JSON extra whose redirectUrl, scene and platform feed
                // the bind request. When the extra parses to null they stay empty.
                if (action.equals("action_atom_uc_receive_auth_result")) {
                    String channelUrl = intent.getStringExtra("");
                    String red = "";
                    String scene = "";
                    String platform = "";
                    JSONObject obj = JSON.parseObject(channelUrl);
                    if (obj != null) {
                        red = obj.getString("redirectUrl");
                        scene = obj.getString("scene");
                        platform = obj.getString("platform");
                    }
                    // Clearing mAuthStart cancels the effect of the delayed finish scheduled in
                    // onRegularResume.
                    mScheme.mAuthStart = false;
                    // errCode defaults to -1, so a missing code counts as failure. 0 binds the
                    // auth code and -2 reports a cancel as status 2.
                    int errCode = intent.getIntExtra("errCode", -1);
                    if (errCode == 0) { //授权成功
                        doOAuthBindRequest(intent.getStringExtra("authCode"), scene,red, platform);
                    } else if (errCode == -2) {     //取消授权
                        onQCAuthResult(2, "");
                    } else {    //授权失败
                        onQCAuthResult(1, "");
                    }
                } else if (action.equals("com.vallalia.share.wxauth2.response")) {       //微信登录接收
                    // The flag lets at most one share-auth response be consumed, and only while
                    // one is expected; it is cleared before the code is used.
                    if (mScheme.mWxReceiveBroadcastFlag) {
                        mScheme.mWxReceiveBroadcastFlag = false;
                        String code = intent.getStringExtra("share.wx.response.code");
                        // With needBind set, the code goes to the SDK bind request; otherwise it
                        // is returned to the caller as wx_auth_login_code.
                        if(needBind){
                            needBind=false;
                            doRequestForBindUser("wechat$$$pay",code);
                        }else {
                            Bundle b = new Bundle();
                            b.putString("wx_auth_login_code", code);
                            qBackForResult(RESULT_OK, b);
                        }
                    }
                } else if (action.equals("action_atom_qunar_auth_result")) {
                    // The status defaults to 1 (failure) when the extra is missing.
                    onQCAuthResult(intent.getIntExtra("", 1), intent.getStringExtra("msg"));
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_atom_uc_receive_auth_result");
        filter.addAction("com.vallalia.share.wxauth2.response");
        filter.addAction("action_atom_qunar_auth_result");
        LocalBroadcastManager.getInstance(QApplication.getContext()).registerReceiver(mBroadcastReceiver, filter);
    }
    /**
     * Sends the code from the share-auth broadcast with robType "yes", needUnionId true and origin
     * built as platform plus "_ucenter". The response comes back under SDK_BIND_USER.
     */
    private void doRequestForBindUser(String platform,String code){
        CheckSdkBindUserParam param = new CheckSdkBindUserParam();
        param.platform = platform;
        param.sid = UCUtils.getInstance().getUuid();
        param.robType = "yes";
        param.usersource = "";
        param.origin=platform+"_ucenter";
        param.code=code;
        param.needUnionId=true;
        Request.startRequest(taskCallback, param, UCServiceMap.SDK_BIND_USER,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
    /**
     * 请求认证绑定接口
     * @param authCode  授权成功后返回的authCode
     */
    private void doOAuthBindRequest(String authCode, String scene,String redirectUrl, String platform) {
        OAuthBindParam param = new OAuthBindParam();
        param.platform = mScheme.mPlatform;
        param.platform = platform;
        param.code = authCode;
        param.sid = UCUtils.getInstance().getUuid();
        param.gid = GlobalEnv.getInstance().getGid();
        param.uid = UCUtils.getInstance().getUserid();
        param.ext = mScheme.mAuthExt;
        param.scene = scene;
        param.redirectUrl=redirectUrl;
        // getRequest builds the NetworkParam first, so the host path, SecureDataBuilder body and
        // empty progress text can be set before it starts. mAuthUrl may have been replaced by
        // doRequestForVersionControl with the server's authUrl.
        NetworkParam networkParam = Request.getRequest(param, UCServiceMap.UC_OAUTH_BIND);
        networkParam.hostPath = mScheme.mAuthUrl;
        networkParam.dataBuilder = new SecureDataBuilder();
        networkParam.progressMessage = "";

        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
    }

    /**
     * 重新授权，发起网络请求
     */
    private void doOAuthRebindRequest(OAuthBindResult result) {
        OAuthRebindParam param = new OAuthRebindParam();
        param.sid = UCUtils.getInstance().getUuid();
        param.platform = mScheme.mPlatform;
        param.token = result.data.token;
        param.ext = mScheme.mAuthExt;
        NetworkParam networkParam = Request.getRequest(param, UCServiceMap.UC_OAUTH_REBIND);
        // The rebind goes to the robUrl from the failed bind response, together with its token,
        // rather than to a fixed path.
        networkParam.hostPath = result.data.robUrl;
        networkParam.dataBuilder = new SecureDataBuilder();
        networkParam.progressMessage = "";

        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
    }

    /**
     * 组装授权结果消息
     */
    private void assembleBindResult(boolean ret, String retUrl, String redirectUrl) {
        // status is "1" for success and "2" for failure, and the URL stored beside it prefers
        // redirectUrl, falling back to retUrl when redirectUrl is null or empty. For example, ret
        // true, retUrl "a" and redirectUrl null give status "1" with "a".
        Map bindResultMap = new HashMap();
        if (ret) {
            bindResultMap.put("status", "1");
        } else {
            bindResultMap.put("status", "2");
        }
        bindResultMap.put("", CheckUtils.isEmpty(redirectUrl) ? retUrl : redirectUrl);
        Bundle bundle = new Bundle();
        bundle.putString("authResult", JSON.toJSONString(bindResultMap));
        bundle.putBoolean("", ret);
        qBackForResult(RESULT_OK, bundle);
    }

    /**
     * 弹出提示重新授权对话框
     */
    private void showRebindDialog(final OAuthBindResult result) {
        // The dialog is non-cancelable, so the user must choose. Continue calls
        // doOAuthRebindRequest with the same result. Cancel reports failure through
        // assembleBindResult with no URL, since this dialog only opens when ret is false.
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.atom_uc_notice)
                .setMessage(result.errMsg)
                .setPositiveButton(R.string.atom_uc_continue_auth, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doOAuthRebindRequest(result);
                    }
                })
                .setNegativeButton(R.string.atom_uc_cancel_auth, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        assembleBindResult(result.ret, null, null);
                    }
                }).show();
    }


    /**
     * Asks for an auth code for the current device UUID. onActivityResult calls this after a valid
     * login returns with code 1001, and the response is handled under UC_GET_SHADOW_CODE.
     */
    public void doRequestForGetShadowCode() {
        UCGetShadowCodeParam param = new UCGetShadowCodeParam();
        //通过scheme使用此功能则写为“ctrip_shadow”
        param.platform = "ctrip_shadow";
        param.uuid = UCUtils.getInstance().getUuid();
        Request.startRequest(taskCallback, param, UCServiceMap.UC_GET_SHADOW_CODE,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);

    }

    /**
     * Sends the three stored cookies with the UUID. onActivityResult calls this after a valid
     * login returns with code 1002.
     */
    public void doRequestForGetStarTicket() {
        UCGetStarTicketParam param = new UCGetStarTicketParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.qcookie = UCUtils.getInstance().getQcookie();
        param.vcookie = UCUtils.getInstance().getVcookie();
        param.tcookie = UCUtils.getInstance().getTcookie();
        Request.startRequest(taskCallback, param, UCServiceMap.UC_GET_STAT_TICKET,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    /**
     * The response is handled under UC_REFRESH_USERINFO_FOR_TOUCH, which saves the cookies on
     * success and logs out otherwise.
     */
    public void doRequestForGetUserInfo() {
        //通过cookie获取用户信息
        UCRefreshUserInfoParam param = new UCRefreshUserInfoParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.qcookie = UCUtils.getInstance().getQcookie();
        param.vcookie = UCUtils.getInstance().getVcookie();
        param.tcookie = UCUtils.getInstance().getTcookie();
        Request.startRequest(taskCallback, param, UCServiceMap.UC_REFRESH_USERINFO_FOR_TOUCH,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    /**
     * Returns the code under the bundle key "OauthCode": status "0" with the code on success, or
     * "1" with an empty code.
     */
    public void onGetShadowCodeResult(String statusCode, String OAuthCode) {
        Bundle bundle = new Bundle();
        bundle.putString("statusCode", statusCode);
        bundle.putString("OauthCode", OAuthCode);
        qBackForResult(RESULT_OK, bundle);
    }


    public UCAlipaySdkUtils getUCAlipaySdkUtils() {
        return mUCAlipaySdkUtils;
    }

    /**
     * Must be set before an ALIPAY_AUTH_CONTENT response arrives; while it is null, that response
     * starts nothing.
     */
    public void setUCAlipaySdkUtils(UCAlipaySdkUtils mUCAlipaySdkUtils) {
        this.mUCAlipaySdkUtils = mUCAlipaySdkUtils;
    }

    /**
     * Reads the display name from the picked row, then reads an id from a second column and
     * queries the phone table for the first matching number. Returns {name, phone}, each "" when
     * not found. Both become "-1" when the name could not be read and no phone cursor was opened.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[]{"", ""};
        ContentResolver resolver = getContentResolver();
        // 查询选中的联系人
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int num = cursor.getColumnCount();
            // index 为 -1 表示取名字失败
            int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            if (num > 0 && index >= 0 && index < num) {
                try {
                    String name = cursor.getString(index);
                    contact[0] = name;
                } catch (Exception e) {
                    index = -1;
                }
            }

            int indexPhoneNum = cursor.getColumnIndex("");
            Cursor phones;
            // The id column must lie above index 0 and within the column count; otherwise no phone
            // query is made.
            if (indexPhoneNum > 0 && num > 0 && indexPhoneNum < num) {
                try {
                    cursor.moveToFirst();
                    String contactID = cursor.getString(indexPhoneNum);
                    // 获得联系人的电话号码列表
                    String phoneSelection = ContactsContract.Data.CONTACT_ID + "=" + String.valueOf(contactID);
                    phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, phoneSelection, null, null);
                } catch (Exception e) {
                    phones = null;
                }
            } else {
                phones = null;
            }

            if (phones != null) {
                phones.moveToFirst();
                int phoneColumnCount = phones.getColumnCount();
                int phoneIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (phoneColumnCount > 0 && phoneIndex >= 0 && phoneIndex < phoneColumnCount) {
                    try {
                        String phoneNumber = phones.getString(phoneIndex);
                        contact[1] = phoneNumber;
                    } catch (Exception e) {
                        index = -1;
                    }
                }
                phones.close();
            }
            // The phone cursor is closed inside its own branch; the contact cursor is closed here,
            // before the fallback check.
            cursor.close();
            if (index == -1 && phones == null) {
                contact[0] = "-1";
                contact[1] = "-1";
            }
        }
        return contact;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch while a share-auth response is still awaited gives up on it. The flag is cleared
        // so a late broadcast is ignored, and RESULT_OK is sent with no data.
        if(mScheme.mWxReceiveBroadcastFlag){
            mScheme.mWxReceiveBroadcastFlag = false;
            qBackForResult(RESULT_OK, null);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 版本管控通过后跳转H5授权页
     */
    public void doRequestForVersionControl(final QAuthVersionControlParam vcParam) {
        //组织请求参数
        StringBuilder param = new StringBuilder();
        // The body is a form-style string of client_id, mobileType, sdkVersion, the encoded
        // redirect_uri, ext and platform, sent as the raw request content.
        param.append("client_id=").append(vcParam.client_id);
        param.append("&mobileType=").append(vcParam.mobileType);
        param.append("&sdkVersion=").append(vcParam.sdkVersion);
        // The redirect URI may carry its own query, so it is form-encoded.
        String redirectUri = String.valueOf(vcParam.redirect_uri);
        try {
            redirectUri = URLEncoder.encode(redirectUri, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.append("&redirect_uri=").append(redirectUri);
        param.append("").append(vcParam.ext);
        param.append("&platform=").append(vcParam.platform);

        String scene = null;
        // scene is read from ext parsed as JSON and later copied into the auth page's extJson. A
        // null parse leaves it null.
        JSONObject extJson = JSONObject.parseObject(vcParam.ext);
        if (extJson != null) {
            scene = extJson.getString("scene");
        }
        final String extScene = scene;

        //过版本管控之后，再调H5授权页
        String openVersionControlUrl = "https://openapi.exampletrip.example/mobile/versionControl";
        //测试环境
        if(!GlobalEnv.getInstance().isRelease()) {
            openVersionControlUrl = "https://ucenter.beta.exampletrip.example/mobile/versionControl";
        }
        // Only onMsgResult and onMsgError act; the other callbacks are empty. The task is queued
        // through ChiefGuard with ADD_ONORDER.
        CrossConductor conductorNews = new CrossConductor.Builder()
                .setUrl(openVersionControlUrl)
                .setContent(param.toString().getBytes())
                .create(new TaskCallback() {
                    @Override
                    public void onMsgEnd(AbsConductor task, boolean cacheHit) {
                    }

                    @Override
                    public void onMsgProgress(AbsConductor task, boolean cacheHit) {
                    }

                    @Override
                    public void onMsgResult(AbsConductor task, boolean cacheHit) {
                        // The raw byte result is parsed straight into QAuthVersionControlResult.
                        QAuthVersionControlResult result = (QAuthVersionControlResult) JSONObject.parseObject((byte[])task.getResult(), QAuthVersionControlResult.class);
                        QAuthVersionControlParam.CtripParam paramExtJson = vcParam.ctripParam;

                        // On success, the server's authUrl becomes mScheme.mAuthUrl for the later
                        // bind request. appId, authUrl, redirectUrl and scene fill the nested
                        // param that is serialized as extJson.
                        if (result.ret) {//可以使用新授权
                            mScheme.mAuthUrl = result.data.authUrl;
                            String oauthUrl = result.data.url;
                            paramExtJson.appId = result.data.appId;
                            paramExtJson.authUrl = result.data.authUrl;
                            paramExtJson.redirectUrl = result.data.redirectUrl;
                            paramExtJson.ext = extScene;
                            Uri uri = Uri.parse(oauthUrl);

                            String jumpString = JsonUtils.toJsonString(paramExtJson);
                            try {
                                jumpString = URLEncoder.encode(jumpString, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // extJson is joined with "?" when the URL has no query and with "&"
                            // when it has one. For example, ".../auth" becomes
                            // ".../auth?from=native&extJson=..." and ".../auth?a=1" becomes
                            // ".../auth?a=1&from=native&extJson=...".
                            if (TextUtils.isEmpty(uri.getQuery()) && TextUtils.isEmpty(uri.getEncodedQuery())) {
                                oauthUrl = oauthUrl + "?" + "from" + "=" + "native" + "&" + "extJson" + "=" + jumpString;
                            } else {
                                oauthUrl = oauthUrl + "&" + "from" + "=" + "native" + "&" + "extJson" + "=" + jumpString;
                            }
                            // The full URL is encoded again and wrapped as the url parameter of an
                            // in-app hy scheme with type navibar-none. It is opened for result
                            // with code 762, which onActivityResult leaves unanswered.
                            String targetUrl = null;
                            try {
                                targetUrl = URLEncoder.encode(oauthUrl, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            oauthUrl = "qunaraphone://hy?url=" + targetUrl + "&type=navibar-none";
                            SchemeDispatcher.sendSchemeForResult(SchemeContralBackup.this,oauthUrl,762);
                        } else {
                            // 未能使用H5授权页，回调失败并提示页面请求失败
                            onQCAuthResult(1, "请求exampletrip授权页面失败");
                        }
                    }

                    @Override
                    public void onMsgCacheHit(AbsConductor task, boolean cacheHit) {
                    }

                    @Override
                    public void onMsgStart(AbsConductor task, boolean cacheHit) {
                    }

                    @Override
                    public void onMsgRequest(AbsConductor task, boolean cacheHit) {
                    }

                    @Override
                    public void onMsgError(AbsConductor task, boolean cacheHit) {
                        // A failed version-control request reports status 3.
                        onQCAuthResult(3, "");
                    }

                    @Override
                    public void onMsgCancel(AbsConductor task, boolean cacheHit) {
                    }
                });
        ChiefGuard.getInstance().addTask(getContext(), conductorNews, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }

    /**
     * 根据platform请求绑定的unionId
     */
    public void doRequestForUnionId(String platform) {
        UCBindUnionIdReq req = new UCBindUnionIdReq();
        req.platform = platform;
        // Uses GlobalEnv's UUID. The response is handled under UC_BIND_UNION_ID, which may start a
        // login or share-auth step before answering.
        req.uuid = GlobalEnv.getInstance().getUUID();
        Request.startRequest(taskCallback, req, UCServiceMap.UC_BIND_UNION_ID,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    /**
     * Opens the fast login page for result with code 557, passing the platform as getUnionIdType,
     * then writes a third-login entry and a login entry through UELog.
     */
    public void starUnionLogin(String getUnionIdType) {
        LoginArgs args = new LoginArgs();
        args.country = CountryPreNum.getDefault();
        args.usersource = "";
        args.origin = "";
        args.getUnionIdType = getUnionIdType;
        args.plugin = "";
        args.callway = "";
        UCFastLoginActivity.startForResult(SchemeContralBackup.this, args, 557);
        UELog uelog = new UELog(QApplication.getContext());
        String tag = "";
        String message = LogMessageBuilder.buildThirdLoginMessage(args.plugin, getString(R.string.atom_uc_log_third_login_wechat), args.usersource, args.origin);
        uelog.log(tag, message);
        uelog.log("", LogMessageBuilder.buildLoginMessage(args.plugin, args.usersource, args.origin, args.callway));
    }

}
