/*
 * Handles user-center scheme paths for login, password, contacts, fingerprint, Alipay and the
 * two-stage third-party authorization. dealUC and dealPCenter match the path and hand off to
 * helpers that start activities, send OAuth requests or return a result Bundle through
 * qBackForResult. startQAuth opens a hybrid page for the result code UC_QAUTH_REQUEST_CODE. A
 * later authReceive path reaches qAuthReceive, which on success feeds a rebuilt "param" map back
 * into startOAuth. Static fields on SchemeContral carry state between these calls: startQAuth sets
 * QAUTH_PACKAGE_NAME, which qAuthReceive needs before it can relay a status, and startOAuth writes
 * CTRIP_AUTH_APP_ID.
 */
package com.lantalio.atom.uc.access.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.access.third.UCSdkAlipayUtil;
import com.lantalio.atom.uc.access.third.WXApiHolder;
import com.lantalio.atom.uc.act.SetPasswordActivity;
import com.lantalio.atom.uc.common.utils.AppUtils2;
import com.lantalio.atom.uc.contral.Scheme;
import com.lantalio.atom.uc.contral.SchemeContral;
import com.lantalio.atom.uc.fingerprint.support.FingerprintHelper;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.FindSetSpwdParam;
import com.lantalio.atom.uc.model.req.QAuthVersionControlParam;
import com.lantalio.atom.uc.node.PasswordInputNode;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.permission.Permission;
import com.lantalio.atom.uc.utils.permission.PermissionUtils2;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import ctrip.android.oauth.CtripAPIFactory;
import ctrip.android.oauth.ICtripAPI;
import ctrip.android.oauth.model.auth.SendAuthRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;

/**
 * Implements AlipayLoginCallBack so the getAlipayAuthCode path can pass this instance as the
 * callback that returns the auth code to the caller.
 */
public class UCQunaraphoneScheme extends Scheme implements UCSdkAlipayUtil.AlipayLoginCallBack {

    /**
     * FIND_SET_SPWD is a path name, while FIND_SPWD is compared against the request's type field
     * inside findSetSpwd, not against the path.
     */
    private static final String FIND_SET_SPWD           = "find_set_spwd";
    private static final String FIND_SPWD               = "find_spwd";
    private static final String SYNC_ATLAS_FOR_CTRIP    = "syncstaratlasforctrip";

    private static final String SYNC_LOGIN_FOR_CTRIP    = "syncLoginForCtrip";
    private static final String IS_SUPPORT_FINGERPRINT  = "isSupportFingerprint";
    private static final String FINGET_GUIDE_JUDGE      = "fingerprintGuideJudge";

    /**
     * The path "contact" (matched case-insensitively) opens the system contact picker.
     */
    private static final String ACTION_MSG_TABLE        = "contact";

    public UCQunaraphoneScheme(IBaseActFrag ctx, Intent intent, Bundle bundle) {
        super(ctx, intent, bundle);
    }

    /**
     * Returns true when the path was handled and false for any unrecognised path; for
     * find_set_spwd the helper's own result is returned instead. Matching is case-insensitive
     * except for "ctripAuth", which must match exactly.
     */
    @Override
    protected boolean dealUC(Uri uri, String path, Map<String, String> parames) {
        if (TextUtils.isEmpty(path)) {
            toUCHome();
        } else if ("findpwd".equalsIgnoreCase(path)) {
            // Only the exact string "true" enables onlyLoginUser; a missing or differently cased
            // value gives false.
            FindPwdHelper.getInstance().setOnlyLoginUser("true".equals(parames.get("onlyLoginUser")));
            FindPwdHelper.getInstance().requestFindPwdUrl(mContext);
        } else if (FIND_SET_SPWD.equalsIgnoreCase(path)) {
            return findSetSpwd(parames);
        } else if ("ctripAuth".equals(path)) {
            // A false result means no auth request went out, so the host activity is finished
            // right away instead of waiting for a callback.
            mAuthStart = startOAuth(parames);
            if(mAuthStart){
                QAVLog.getInstance((Context) mContext).log("action_start_ctrip_oauth","result=success");
            }else{
                QAVLog.getInstance((Context) mContext).log("action_start_ctrip_oauth","result=failed");
                ((Activity) mContext).finish();
            }
        } else if ("qAuth".equalsIgnoreCase(path)){
            startQAuth(parames);
            return true;
        } else if(IS_SUPPORT_FINGERPRINT.equalsIgnoreCase(path)){
            doFingerprintSupportJudge();
        } else if (FINGET_GUIDE_JUDGE.equalsIgnoreCase(path)){
            doFingerprintGuideJudge();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Every branch here compares exactly except "contact". authReceive reports false after it is
     * handled; the other known paths report true.
     */
    @Override
    protected boolean dealPCenter(Uri uri, String path, Map<String, String> parames) {
        if (TextUtils.isEmpty(path)) {
            toUCHome();
        } else if ("authReceive".equals(path)) {
            qAuthReceive(parames);
            return false;
        } else if ("jumptoweixinlogin".equals(path)) {
            jumpWeixin();
        } else if ("checkweixininstalled".equals(path)) {
            checkWeixinInstall();
        } else if ("synloginfortouch".equals(path)) {
            FindPwdHelper.getInstance().loginByCookie(mContext, parames);
        } else if (ACTION_MSG_TABLE.equalsIgnoreCase(path)) {
            // Runtime permissions exist only from Marshmallow on, so older systems go straight to
            // the picker.
            if(PermissionUtils2.isAboveMarshmallow()) {
                List<String> permissions = PermissionUtils2.findUngrantedPermissions((SchemeContral) mContext, Permission.READ_CONTACT_STATE.getKey());
                if (!ArrayUtils.isEmpty(permissions)) {
                    // A missing contacts permission shows a toast and closes the host without
                    // opening the picker.
                    mContext.showToast("您没有打开通讯录权限");
                    ((SchemeContral) mContext).finish();
                } else {
                    readContact();
                }
            }else{
                readContact();
            }
        } else if(SYNC_LOGIN_FOR_CTRIP.equals(path)){

            // A logged-in user on a SchemeContral host gets a shadow-code request. Any other host
            // gets statusCode "1" at once. A user who is not logged in first confirms their
            // password in PasswordInputNode, under request code 1001.
            if(UCUtils.getInstance().userValidate()) {
                if(mContext instanceof SchemeContral) {
                    ((SchemeContral)mContext).doRequestForGetShadowCode();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("statusCode", "1");
                    bundle.putString("msg", "unknow error");
                    mContext.qBackForResult(Activity.RESULT_OK, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                LoginVerifyRequest loginVerifyRequest = new LoginVerifyRequest();
                // checkpwdType 1 is the same value used in the atlas branch below; only the
                // request code differs between the two flows.
                loginVerifyRequest.checkpwdType = 1;
                bundle.putSerializable("uc_key_request", loginVerifyRequest);
                ((QFragmentActivity)mContext).startTransparentFragmentForResult(
                        PasswordInputNode.class, bundle, 1001);
            }
        }else if(SYNC_ATLAS_FOR_CTRIP.equals(path)){
            // Mirrors the login-sync branch, but requests a star ticket and uses request code
            // 1002, so the two password results can be told apart.
            if(UCUtils.getInstance().userValidate()) {
                if(mContext instanceof SchemeContral) {
                    ((SchemeContral)mContext).doRequestForGetStarTicket();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("statusCode", "1");
                    bundle.putString("msg", "unknow error");
                    mContext.qBackForResult(Activity.RESULT_OK, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                LoginVerifyRequest loginVerifyRequest = new LoginVerifyRequest();
                loginVerifyRequest.checkpwdType = 1;
                bundle.putSerializable("uc_key_request", loginVerifyRequest);
                ((QFragmentActivity)mContext).startTransparentFragmentForResult(
                        PasswordInputNode.class, bundle, 1002);
            }
        } else if ("refreshUserInfoForTouch".equals(path)) {
            // Both outcomes cast the host to SchemeContral, so this path requires such a host.
            if(UCUtils.getInstance().userValidate()) {
                ((SchemeContral)mContext).doRequestForGetUserInfo();
            } else {
                ((SchemeContral)mContext).finish();
            }
        } else if("getAlipayAuthCode".equals(path)){
            // The util is stored on the host so onAlipayLoginCallBack can later read its auth
            // status. A host that is not a SchemeContral gets no result at all.
            if(mContext instanceof SchemeContral) {
                ((SchemeContral)mContext).setUCSdkAlipayUtil(new UCSdkAlipayUtil(((SchemeContral)mContext), this, (byte) 0));
                ((SchemeContral)mContext).getUCSdkAlipayUtil().requestAuthInfo(mContext.getTaskCallback());
            }
        }else if("bindQCAuth".equals(path)){
            // Query keys map onto the request fields; see getVCParam for the renamed keys.
            QAuthVersionControlParam vcParam = getVCParam(parames);
            ((SchemeContral)mContext).doRequestForVersionControl(vcParam);
        }else if("getunionid".equals(path)){
            String type = parames.get("platform");
            // Only the platform value exactly "wechat$$$pay" is acted on. Any other or missing
            // platform does nothing, yet the path still counts as handled.
            if(type != null && type.equals("wechat$$$pay")){
                if(UCUtils.getInstance().userValidate()){
                    ((SchemeContral)mContext).doRequestForUnionId(type);
                }else {
                    ((SchemeContral)mContext).starUnionLogin(type);
                }
            }

        }else {
            return false;
        }
        return true;
    }

    /**
     * Builds the version-control request from query keys. mobileType is fixed at "2" and
     * sdkVersion is empty. The nested CtripParam reads "pretokentype" and "redirect_url", which
     * differ from the top-level "redirect_uri", and it copies the top-level platform.
     */
    private QAuthVersionControlParam getVCParam(Map<String, String> params){
        QAuthVersionControlParam qAuthParam = new QAuthVersionControlParam();
        qAuthParam.client_id = params.get("client_id");
        qAuthParam.mobileType = "2";
        qAuthParam.sdkVersion = "";
        qAuthParam.ext  = params.get("ext");
        qAuthParam.platform = params.get("platform");
        qAuthParam.redirect_uri = params.get("redirect_uri");
        qAuthParam.ctripParam = new QAuthVersionControlParam.CtripParam();
        qAuthParam.ctripParam.pretoken = params.get("pretoken");
        qAuthParam.ctripParam.pretokenType = params.get("pretokentype");
        qAuthParam.ctripParam.sceneType = params.get("sceneType");
        qAuthParam.ctripParam.scope = params.get("scope");
        qAuthParam.ctripParam.redirectUrl = params.get("redirect_url");
        qAuthParam.ctripParam.platform = qAuthParam.platform;
        return qAuthParam;

    }

    /**
     * 读取通讯录数据
     */
    private void readContact() {

        // ACTION_PICK on the contacts URI lets the user choose one contact; the choice comes back
        // under UC_CONTRACT_REQUEST_CODE.
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);

        ((QFragmentActivity)mContext).startActivityForResult(intent, UCSchemeConstants.UC_CONTRACT_REQUEST_CODE);
    }

    /**
     * 查找并设置支付密码
     * @param params
     */
    private boolean findSetSpwd(Map<String, String> params) {

        // castBean is tried first; only if it yields null are the five fields copied one by one
        // from the map.
        FindSetSpwdParam request = castBean(params, FindSetSpwdParam.class);

        if (request == null) {
            request = new FindSetSpwdParam();
            request.preNum = params.get("preNum");
            request.phone = params.get("phone");
            request.vcode = params.get("vcode");
            request.type = params.get("type");
            request.source = params.get("source");
        }

        // Both vcode and phone are required; if either is empty, the method returns false without
        // launching anything.
        if (TextUtils.isEmpty(request.vcode) || TextUtils.isEmpty(request.phone)) {
            QLog.d("FindSetSpwdParam", "缺少必要参数");
            return false;
        }

        // Only the type find_spwd (any case) opens SetPasswordActivity with request code 777 and
        // setPasswordFrom 6; every other type returns false.
        if (FIND_SPWD.equalsIgnoreCase(request.type)) {
            CountryPreNum cPreNum = new CountryPreNum();
            cPreNum.prenum = request.preNum;
            // An empty preNum falls back to CountryPreNum.getDefault() for the country field,
            // while request1.prenum below still holds the raw, possibly empty value.
            cPreNum = TextUtils.isEmpty(cPreNum.prenum) ? CountryPreNum.getDefault() : cPreNum;
            Bundle bundle = new Bundle();
            LoginVerifyRequest request1 = new LoginVerifyRequest();
            request1.setPasswordFrom = 6;
            request1.vcode = request.vcode;
            request1.prenum = request.preNum;
            request1.country = cPreNum;
            request1.phone = request.phone;
            request1.source = request.source;
            bundle.putSerializable("uc_key_request", request1);
            mContext.qStartActivityForResult(SetPasswordActivity.class, bundle, 777);
            return true;
        }
        return false;
    }

    /**
     * 处理ctrip授权登录入口
     *
     * @param params
     * @return
     */
    private boolean startOAuth(Map<String, String> params) {
        // Expects "param" to be a JSON object string. An empty param or a null parse result calls
        // onQCAuthResult(1, ...) and returns false, but a parse exception returns false without
        // that call.
        String auth = params.get("param");
        if (!TextUtils.isEmpty(auth)) {
            JSONObject info = null;
            try {
                info = JSONObject.parseObject(auth);
            } catch (Exception e) {
                QLog.e(e);
                return false;
            }
            if (info != null) {
                String appId = info.getString("appId");
                // The appId is stored statically on SchemeContral, so it outlives this scheme
                // instance.
                SchemeContral.CTRIP_AUTH_APP_ID = appId;
                mAuthUrl   = info.getString("authUrl");
                String redirectUrl = info.getString("redirectUrl");
                String scope = info.getString("scope");
                String state = info.getString("state");
                String sceneType = info.getString("sceneType");
                String pretoken  = info.getString("pretoken");
                String pretokenType = info.getString("pretokenType");
                String thirdCode   = info.getString("thirdCode");
                // The ext sent with the request is a JSON object holding redirectUrl, the raw ext
                // as "scene" and platform. mAuthExt gets the URL-decoded ext instead; for example,
                // ext "a%3Db" is sent as scene "a%3Db" and stored as "a=b".
                JSONObject extInfo = new JSONObject();
                extInfo.put("redirectUrl",redirectUrl);
                extInfo.put("scene",info.getString("ext"));
                extInfo.put("platform",info.getString("platform"));
                String ext = extInfo.toJSONString();
                try {
                    // URLDecoder.decode throws on a null ext, so a param without ext ends here
                    // with false, before any request is built.
                    mAuthExt = URLDecoder.decode(info.getString("ext"),"UTF-8");
                }catch (Exception e){
                    QLog.e(e);
                    return false;
                }


                ICtripAPI api = CtripAPIFactory.createCtripAPI((Context) mContext, appId);

                // Release builds use environment 2 and all other builds use 1; the app is
                // registered before the request is sent.
                if (GlobalEnv.getInstance().isRelease()) {
                    //正式环境
                    api.setEnv(2);
                } else {
                    //开发测试环境
                    api.setEnv(1);
                }
                //注册APP
                api.registerApp(appId);
                SendAuthRequest request = new SendAuthRequest(appId,
                        redirectUrl,
                        scope,
                        state,
                        sceneType,
                        pretoken,
                        pretokenType,
                        thirdCode,
                        ext);
                // The return value tells whether the SDK accepted the request; dealUC stores it in
                // mAuthStart.
                return api.sendCtripOAuthReq(request);
            }
            ((SchemeContral) mContext).onQCAuthResult(1, "ctrip授权失败");
            return false;
        }else {
            ((SchemeContral) mContext).onQCAuthResult(1, "ctrip授权失败");
            return false;
        }
    }

    /**
     * QMP 授权流程
     * @param params
     */
    private void startQAuth(Map<String, String> params){
        // The param is URL-decoded before JSON parsing. Any failure, including a missing
        // qmp_auth_url, is only logged, and no result is returned.
        String qmpAuth = params.get("param");
        if (!TextUtils.isEmpty(qmpAuth)) {
            try {
                qmpAuth = URLDecoder.decode(qmpAuth,"utf-8");
                JSONObject info = JSON.parseObject(qmpAuth);
                if (info != null) {
                    // Saved statically so that qAuthReceive can later address the calling package.
                    SchemeContral.QAUTH_PACKAGE_NAME = info.getString("qmp_auth_package_name");
                    String authUrl = info.getString("qmp_auth_url");
                    Uri targetUri = Uri.parse(authUrl);
                    // from=native is appended with "?" when the URL has no query and "&"
                    // otherwise; for example, "p" becomes "p?from=native" and "p?a=1" becomes
                    // "p?a=1&from=native".
                    if(TextUtils.isEmpty(targetUri.getQuery()) && TextUtils.isEmpty(targetUri.getEncodedQuery())){
                        authUrl = authUrl + "?from=native";
                    }else{
                        authUrl = authUrl + "&from=native";
                    }
                    // The whole URL is encoded so that its own query survives as the single url
                    // parameter of the hybrid scheme.
                    String url = URLEncoder.encode(authUrl,"utf-8");
                    StringBuilder shceme = new StringBuilder();
                    shceme.append("qunaraphone://hy?");
                    shceme.append("url=" + url);
                    shceme.append("&type=navibar-none");
                    SchemeDispatcher.sendSchemeForResult((Activity) mContext, shceme.toString(), UCSchemeConstants.UC_QAUTH_REQUEST_CODE);
                }
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * state "200" means success, "201" means cancel, and anything else means failure; failure and
     * cancel are sent as local broadcasts. An empty extJson reports onQCAuthResult(2, ...) and
     * skips those branches, but the status relay below still runs.
     */
    private void qAuthReceive(Map<String, String>params){
        String state = params.get("state");
        String authCode = params.get("authCode");
        String extJson = params.get("extJson");
        if(!TextUtils.isEmpty(extJson)){
            try {
                extJson = URLDecoder.decode(extJson,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            ((SchemeContral) mContext).onQCAuthResult(2, "参数解析错误");
        }
        if (!TextUtils.isEmpty(extJson)) {
            if("200".equals(state)) {
                //授权成功
                QAuthVersionControlParam.CtripParam param = null;
                try {
                    // On success, the decoded extJson becomes a CtripParam with thirdCode set to
                    // authCode. It is then serialised under "param" and passed through startOAuth,
                    // the same entry the ctripAuth path uses; the boolean that comes back is
                    // ignored.
                    param = JSONObject.parseObject(extJson, QAuthVersionControlParam.CtripParam.class);
                }catch (Exception e){
                    sendQCBroadcast(1,"qunar授权失败");
                }
                if(param != null){
                    param.thirdCode = authCode;
                }
                Map<String,String> param1 = new HashMap<>();
                param1.put("param", com.lantalio.json.JsonUtils.toJsonString(param));
                startOAuth(param1);
            }else if("201".equals(state)){
                //授权取消
                sendQCBroadcast(2,"qunar授权取消");
            }else {
                sendQCBroadcast(1,"qunar授权失败");
            }
        }
        // The relay needs both a state and the package name saved by startQAuth. A non-numeric
        // state makes parseInt throw, and that exception is reported silently instead of crashing.
        if(!TextUtils.isEmpty(state) && !TextUtils.isEmpty(SchemeContral.QAUTH_PACKAGE_NAME)){
            try {
                int statusCode = Integer.parseInt(state);
                Intent intent = new Intent();
                intent.putExtra("qmp_auth_status", statusCode);
                intent.putExtra("qmp_auth_code", authCode);
                // Targets an explicit component, the saved package name plus
                // ".qnapi.QAuthEntryActivity", so only that app's entry activity receives the
                // status and code.
                intent.setClassName(SchemeContral.QAUTH_PACKAGE_NAME, SchemeContral.QAUTH_PACKAGE_NAME + ".qnapi.QAuthEntryActivity");
                ((Activity) mContext).startActivity(intent);
            } catch (Exception e) {
                ACRA.getErrorReporter().handleSilentException(e);
                QLog.e(e);
            }
        }
    }

    /**
     * The broadcast is local, so only receivers registered in this process with the action
     * "action_atom_qunar_auth_result" see it. ret is 1 for failure and 2 for cancel in the callers
     * here.
     */
    private void sendQCBroadcast(int ret,String msg){
        Intent intent = new Intent();
        intent.putExtra("ret",ret);
        intent.putExtra("msg",msg);
        intent.setAction("action_atom_qunar_auth_result");
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }

    private void jumpWeixin(){
        try {
            // The flag is set before the share activity launches, so it is already set when the
            // authorization result comes back.
            mWxReceiveBroadcastFlag = true;
            Bundle bundle = new Bundle();
            bundle.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, "web_wxAuth2");
            // ClassNotFoundException is thrown when the share component is not part of the build;
            // it is only printed, and no result is returned.
            ShareUtils.startShareActivity((Context) mContext, bundle);
        } catch (ClassNotFoundException e) {
            // 分享组件没有打进来
            e.printStackTrace();
        }
    }

    private void checkWeixinInstall(){
        // Registration must come before isSupported. The value is inverted from what one might
        // expect: "0" means supported and "1" means not supported.
        WXApiHolder.register((Context) mContext);
        Bundle bundle = new Bundle();
        if(WXApiHolder.isSupported()) {
            bundle.putString("wx_installed","0");
            mContext.qBackForResult(Activity.RESULT_OK,bundle);
        }
        else {
            bundle.putString("wx_installed","1");
            mContext.qBackForResult(Activity.RESULT_OK, bundle);
        }
    }

    /**
     * 返回指纹功能状态的判断结果
     */
    private void doFingerprintSupportJudge(){
        // Returns three independent flags: rooted, fingerprint hardware usable, and whether a
        // fingerprint token already exists for the current user id.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRoot",AppUtils2.isRooted());
        bundle.putBoolean("isSupportFingerprint", FingerprintHelper.isFingerprintAvailable((Context) mContext));
        bundle.putBoolean("fpTokenExists", FingerprintHelper.hasFingerprintToken(UCUtils.getInstance().getUserid()));
        mContext.qBackForResult(Activity.RESULT_OK, bundle);
    }

    /**
     * 返回是否需要指纹引导
     */
    private void doFingerprintGuideJudge(){
        Bundle bundle = new Bundle();
        // Guidance is suggested only when all three checks pass; for example, a non-rooted device
        // with usable fingerprint hardware and no stored token gives true, while an existing token
        // gives false.
        boolean shouldGuide = !AppUtils2.isRooted()
                && FingerprintHelper.isFingerprintAvailable((Context) mContext)
                && !FingerprintHelper.hasFingerprintToken(UCUtils.getInstance().getUserid());
        bundle.putBoolean("shouldGuide", shouldGuide);
        mContext.qBackForResult(Activity.RESULT_OK, bundle);
    }

    @Override
    public void onAlipayLoginCallBack(String code) {
        // A non-empty code gives statusCode "0". An empty code takes the stored util's
        // getAuthStatus, or "1" when no util was stored. The code itself is always added, even
        // when empty.
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(code)) {
            bundle.putString("statusCode", "0");
        } else {
            if(((SchemeContral)mContext).getUCSdkAlipayUtil() != null) {
                bundle.putString("statusCode", ((SchemeContral)mContext).getUCSdkAlipayUtil().getAuthStatus());
            }
            else
                bundle.putString("statusCode", "1");
        }
        bundle.putString("code", code);
        mContext.qBackForResult(Activity.RESULT_OK, bundle);
    }

}
