/*
 * Routes user-center deep links to screens and flows. dealUC, dealUCLogin and dealPCenter each
 * match the function segment, mostly ignoring case and some exactly, and then either start an
 * activity or fragment with a request bundle or answer at once through qBackForResult. Login
 * routes share one pattern: query parameters are bound to LoginArgs when possible, and otherwise a
 * LoginVerifyRequest is built by hand with defaults for source, origin and callway. Third-party
 * authorization spans two links: startQAuth saves a return package name in a static on
 * SchemeContral, and a later authReceive link reads it in qAuthReceive, which may go on into
 * startOAuth. Alipay auth results come back through onAlipayLoginCallBack.
 */
package com.lantalio.atom.uc.contral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.act.AboutUsActivity;
import com.lantalio.atom.uc.act.CollectActivity;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.act.FeedbackActivity;
import com.lantalio.atom.uc.act.QunarRecommendActivity;
import com.lantalio.atom.uc.act.RegisterActivity;
import com.lantalio.atom.uc.act.SetPasswordActivity;
import com.lantalio.atom.uc.act.SettingsActivity;
import com.lantalio.atom.uc.act.UCModifyPwdActivity;
import com.lantalio.atom.uc.common.utils.AppUtils2;
import com.lantalio.atom.uc.contral.sender.HotelSender;
import com.lantalio.atom.uc.contral.sender.OrderSender;
import com.lantalio.atom.uc.contral.sender.SchemeSender;
import com.lantalio.atom.uc.contral.sender.VoucherSender;
import com.lantalio.atom.uc.fingerprint.support.FingerprintHelper;
import com.lantalio.atom.uc.fingerprint.ui.FingerprintGuideFragment;
import com.lantalio.atom.uc.fingerprint.ui.FingerprintSwitchFragment;
import com.lantalio.atom.uc.frg.CommonAddressSelectFragment;
import com.lantalio.atom.uc.frg.MultiDeviceManageFragment;
import com.lantalio.atom.uc.frg.UCAuthorizeInfoFragment;
import com.lantalio.atom.uc.frg.UCAuthorizeUserFragment;
import com.lantalio.atom.uc.frg.UCInviteFriendSelectFragment;
import com.lantalio.atom.uc.frg.UCInvoiceListOrSelectFragment;
import com.lantalio.atom.uc.frg.UCSelectAddrFragment;
import com.lantalio.atom.uc.frg.UCTravelListFragment;
import com.lantalio.atom.uc.login.LoginArgs;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.param.request.AuthorizeRequest;
import com.lantalio.atom.uc.model.param.request.FingerPrintGuideRequest;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.FindSetSpwdParam;
import com.lantalio.atom.uc.model.req.QAuthVersionControlParam;
import com.lantalio.atom.uc.msgcenter.act.MessageBoxTabActivity;
import com.lantalio.atom.uc.node.PasswordInputNode;
import com.lantalio.atom.uc.quick.login.QuickLoginHelper;
import com.lantalio.atom.uc.reciept.ReceiptListActivity;
import com.lantalio.atom.uc.access.third.UCSdkAlipayUtil;
import com.lantalio.atom.uc.sdk.WeixinInstallUtils;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atom.uc.utils.log.LogMessageBuilder;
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
import com.lantalio.tools.log.UELog;

import ctrip.android.oauth.CtripAPIFactory;
import ctrip.android.oauth.ICtripAPI;
import ctrip.android.oauth.model.auth.SendAuthRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the Alipay login callback, because getAlipayAuthCode hands this object to a new
 * UCSdkAlipayUtil, so the answer arrives in onAlipayLoginCallBack.
 */
class QunaraphoneScheme extends Scheme implements
        UCSdkAlipayUtil.AlipayLoginCallBack {

    QunaraphoneScheme(IBaseActFrag mContext, Intent intent, Bundle extra) {
        super(mContext, intent, extra);
    }

    /**
     * Logs out first, then opens the fast-login screen with the incoming intent's extras only when
     * userValidate reports no valid user. Returns true when that screen was started and false
     * otherwise.
     */
    protected boolean dealOldFastRegister(Map<String, String> map) {
        UCHelper.logout();
        if (!UCUtils.getInstance().userValidate()) {
            mContext.qStartActivityForResult(UCFastLoginActivity.class, this.mIntent.getExtras(), 0);
            return true;
        }
        return false;
    }

    /**
     * Returns true for most handled functions. An unmatched function returns false, as do
     * chatList, logout, and the branches that need a logged-in user when none is present. Branches
     * that read parameters call map.get directly, so they need a non-null map. Most screens here
     * are started with request code 777.
     */
    @Override
    protected boolean dealUC(Uri uri, String function, Map<String, String> map) {
        // TextUtils.isEmpty treats both null and an empty function as a request for the
        // user-center home.
        if (TextUtils.isEmpty(function)) {
            toUCHome();
        } else if ("chatList".equalsIgnoreCase(function)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("sessionList", true);
            // Opens the message box with sessionList set, yet returns false even though a screen
            // was started.
            MessageBoxTabActivity.startActivity((Activity) mContext, bundle);
            return false;
        } else if (("login".equalsIgnoreCase(function))
                || ("userlogin".equalsIgnoreCase(function))) {
            // With the quick-login switch on, network types CODE_0 and CODE_2 still use the
            // ordinary login and every other type takes the auth-login screen; with the switch
            // off, the ordinary login is always used.
            if (QuickLoginHelper.getInstance().quickLoginSwitch()) {
                int netType = QuickLoginHelper.getInstance().getNetworkType();
                if (netType == QuickLoginHelper.CODE_0 || netType == QuickLoginHelper.CODE_2) {
                    login(map);
                } else {
                    // auth登录
                    authLogin(uri, map);
                }
            } else {
                login(map);
            }

        } else if ("aboutus".equalsIgnoreCase(function)) {
            // myBundle is forwarded unchanged to these three plain screens.
            mContext.qStartActivityForResult(AboutUsActivity.class, myBundle, 777);
        } else if ("recommApp".equalsIgnoreCase(function)) {
            mContext.qStartActivityForResult(QunarRecommendActivity.class, myBundle, 777);
        } else if ("setting".equalsIgnoreCase(function)) {
            mContext.qStartActivityForResult(SettingsActivity.class, myBundle, 777);
        } else if ("mailaddress".equalsIgnoreCase(function)) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "fromMainPage");
            bundle.putBoolean("addr_is_support_inter_phone", true); //添加国际手机参数
            ((QFragmentActivity) mContext).startFragmentForResult(CommonAddressSelectFragment.class, bundle, 777, true);
            ActivityTransitionUtils.enterFromRight((Activity) mContext);
        } else if ("invoicetitle".equalsIgnoreCase(function)) {
            ((QFragmentActivity) mContext).startFragmentForResult(
                    UCInvoiceListOrSelectFragment.class, 777, true);
            ActivityTransitionUtils.enterFromRight((Activity) mContext);
        } else if ("selectInvoice".equals(function)) {
            toRouter(uri);
        } else if ("addInvoice".equals(function)) {
            toRouter(uri);
        } else if ("editInvoice".equals(function)) {
            toRouter(uri);
        } else if ("selectAddr".equals(function)) {
            toRouter(uri);
        } else if ("addAddr".equals(function)) {
            toRouter(uri);
        } else if ("message".equalsIgnoreCase(function)) {
            toRouter(uri);
        } else if ("invoice".equalsIgnoreCase(function)) {
            mContext.qStartActivityForResult(ReceiptListActivity.class, null, 777);
        } else if ("passenger".equalsIgnoreCase(function)) {
            passagerList(map);
        } else if ("collect".equalsIgnoreCase(function)) {
            CollectActivity.start((Activity) mContext);
        } else if ("userregister".equalsIgnoreCase(function)) {
            RegisterActivity.RegisterArgs args = castBean(map, RegisterActivity.RegisterArgs.class);
            RegisterActivity.startActivityForResult((Activity) mContext, args, 777);
        } else if ("useraccount".equalsIgnoreCase(function)) {
            // useraccount is the only toRouter branch whose return value is passed back; the other
            // toRouter branches return true whatever the router did.
            return toRouter(uri);
        } else if ("contacter".equalsIgnoreCase(function)) {
            toRouter(uri);
        } else if ("countryPreNum".equalsIgnoreCase(function)) {
            CountryPreNumSelectActivity.CountryPreNumSelectArgs args = castBean(map, CountryPreNumSelectActivity.CountryPreNumSelectArgs.class);
            toRouter(uri);
        } else if ("inputspwd".equalsIgnoreCase(function)) {
            toRouter(uri);
        } else if ("findpwd".equalsIgnoreCase(function)) {
            // onlyLoginUser becomes true only for the exact lowercase string true; a missing key
            // gives false.
            FindPwdHelper.getInstance().setOnlyLoginUser("true".equals(map.get("onlyLoginUser")));
            FindPwdHelper.getInstance().requestFindPwdUrl(mContext);
        } else if ("confirm".equalsIgnoreCase(function)) {
            toRouter(uri);
        } else if ("feedback".equalsIgnoreCase(function)) {
            mContext.qStartActivityForResult(FeedbackActivity.class, null, 777);
        } else if ("modify_cpwd".equalsIgnoreCase(function)) {
            // Account-security routes bail out with false when no user is logged in, before any
            // screen opens.
            if (!UCUtils.getInstance().userValidate()) {
                return false;
            }
            mContext.qStartActivityForResult(UCModifyPwdActivity.class, null, 777);
        } else if ("set_spwd".equalsIgnoreCase(function)) {
            if (!UCUtils.getInstance().userValidate()) {
                return false;
            }
            setSpwd(map);
        } else if ("devmanage".equalsIgnoreCase(function)) {
            if (!UCUtils.getInstance().userValidate()) {
                return false;
            }
            ((QFragmentActivity) mContext).startFragmentForResult(MultiDeviceManageFragment.class, null, 777);
        } else if ("logout".equalsIgnoreCase(function)) {
            // Logs out only when a user is valid; in both cases the route returns false.
            if (UCUtils.getInstance().userValidate()) {
                UCHelper.logout();
            }
            return false;
        } else if ("modify_phone_cpwd".equalsIgnoreCase(function)) {
            if (!UCUtils.getInstance().userValidate()) {
                return false;
            }
            modifyCpwd();
        } else if ("find_set_spwd".equalsIgnoreCase(function)) {
            return findSetSpwd(map);
        } else if ("coupon".equalsIgnoreCase(function)) {
            // The voucher, hotel-card and order screens go through SchemeSender with request code
            // 777 instead of direct activity starts.
            SchemeSender.newSender((Activity) mContext, 777).asSender(VoucherSender.class).toVoucher();
        } else if ("comment".equalsIgnoreCase(function)) {
            SchemeDispatcher.sendSchemeForResult((Activity) mContext,
                    "http://collab.vallalia.com/myHotelComment", 777);
        } else if ("hotelmembership".equalsIgnoreCase(function)) {
            SchemeSender.newSender((Activity) mContext, 777).asSender(HotelSender.class).toChainShipCard();
        } else if ("order".equalsIgnoreCase(function)) {
            SchemeSender.newSender((Activity) mContext, 777).asSender(OrderSender.class).toIndex();
        } else if ("gonglue".equalsIgnoreCase(function)) {
            SchemeDispatcher.sendSchemeForResult((Activity) mContext,
                    "http://gonglue.vallalia.com/myplan", 777);
        } else if ("modify_phone_spwd".equalsIgnoreCase(function)) {
            // The request goes into the bundle before its fields are set. Bundle keeps the object
            // reference until the intent is parceled, so the later writes still reach the
            // fragment. checkPasswordFrom is 1 here and 2 under modify_spwd, which tells the two
            // flows apart.
            Bundle bundle = new Bundle();
            LoginVerifyRequest request = new LoginVerifyRequest();
            bundle.putSerializable("uc_key_request", request);
            request.checkPasswordFrom = 1;
            request.checkpwdType = 2;
            ((QFragmentActivity) mContext).startTransparentFragmentForResult(PasswordInputNode.class, bundle, 777);
        } else if ("modify_spwd".equalsIgnoreCase(function)) {
            Bundle bundle = new Bundle();
            LoginVerifyRequest request = new LoginVerifyRequest();
            request.checkPasswordFrom = 2;
            request.checkpwdType = 2;
            request.isVerifyNameAfterResetSpwd = true;
            bundle.putSerializable("uc_key_request", request);
            ((QFragmentActivity) mContext).startTransparentFragmentForResult(PasswordInputNode.class, bundle, 777);
        } else if ("inviteFriends".equalsIgnoreCase(function)) {
            ((QFragmentActivity) mContext).startFragmentForResult(UCInviteFriendSelectFragment.class, 777);
        } else if ("ctripAuth".equals(function)) {
            // mAuthStart records whether the OAuth request was sent. A failed start logs
            // result=failed and finishes the hosting activity.
            mAuthStart = this.startOAuth(map);
            if (mAuthStart) {
                QAVLog vlog = new QAVLog((Context) mContext);
                vlog.log("action_start_ctrip_oauth", "result=success");
            } else {
                QAVLog vlog = new QAVLog((Context) mContext);
                vlog.log("action_start_ctrip_oauth", "result=failed");
                ((Activity) mContext).finish();
            }
        } else if ("qAuth".equalsIgnoreCase(function)) {
            // qAuth returns true whether or not startQAuth managed to launch anything.
            startQAuth(map);
            return true;
        } else if ("fingerprintSwitch".equalsIgnoreCase(function)) {
            if (!UCUtils.getInstance().userValidate()) {
                return false;
            }
            Bundle bundle = new Bundle();
            LoginVerifyRequest request = new LoginVerifyRequest();
            bundle.putSerializable("uc_key_request", request);
            // enableFingerPrint is true only when switch equals open, ignoring case; any other or
            // missing value asks to disable.
            request.enableFingerPrint = "open".equalsIgnoreCase(map.get("switch"));
            ((QFragmentActivity) mContext).startTransparentFragmentForResult(FingerprintSwitchFragment.class, bundle, 777);
        } else if ("isSupportFingerprint".equalsIgnoreCase(function)) {
            // The two judge routes answer at once through qBackForResult instead of opening a
            // screen.
            doFingerprintSupportJudge();
        } else if ("fingerprintGuideJudge".equalsIgnoreCase(function)) {
            doFingerprintGuideJudge();
        } else if ("fingerprintGuide".equalsIgnoreCase(function)) {
            if (!UCUtils.getInstance().userValidate()) {
                return false;
            }
            doFingerPrintGuide(map);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Mirrors login but targets UCAuthLoginActivity and carries the original uri string, either as
     * an argument or as URISTR in the bundle. When castBean yields null, the hand-built request is
     * checked in order: a phoneNum opens with request code 0, otherwise a userName opens with
     * loginType 3 and code 0, otherwise a password-check start opens with code 777.
     */
    private void authLogin(Uri uri, Map<String, String> map) {
        LoginArgs args = castBean(map, LoginArgs.class);
        if (args != null) {
            //判断国家区码
            if (TextUtils.isEmpty(args.country.prenum) || TextUtils.isEmpty(args.country.cname) ||
                    TextUtils.isEmpty(args.country.ename) || TextUtils.isEmpty(args.country.pinyin)) {
                args.country = CountryPreNum.getDefault();
            }
            //处理source 优先级 source>usersource>默认值
            if (!TextUtils.isEmpty(map.get("source"))) {
                args.usersource = map.get("source");
            }
            // Worked order: source=a in the query gives usersource a; no source but a bound
            // usersource b keeps b; neither gives mobile_ucenter.
            if (TextUtils.isEmpty(args.usersource)) {
                args.usersource = "mobile_ucenter";
            }
            if (TextUtils.isEmpty(args.origin)) {
                args.origin = "mobile_ucenter";
            }
            // callway is forced to ADR for every auth login built from bound args.
            args.callway = "ADR";
            UCAuthLoginActivity.startActivityForResult((Activity) mContext, args, uri.toString(), 777);
        } else {
            String loginType = map.get("loginType");
            // loginType parsing: 3 stays 3, 0 or -2 are raised to 1, and a non-numeric value
            // throws, is logged and leaves the default 1. The result is saved through saveLoginT
            // before any screen opens.
            int userLogin = 1;
            if (!TextUtils.isEmpty(loginType)) {
                try {
                    userLogin = Integer.valueOf(loginType);
                    if (userLogin <= 1)
                        userLogin = 1;
                } catch (NumberFormatException e) {
                    QLog.e("SchemaDealerUC", e.toString(), new Object[0]);
                }
            }
            UCUtils.getInstance().saveLoginT(userLogin);
            Bundle bundle = new Bundle();
            LoginVerifyRequest request = new LoginVerifyRequest();
            bundle.putSerializable("uc_key_request", request);
            // Passes the original link string to the auth screen under the URISTR key.
            bundle.putString("URISTR", uri.toString());
            if ("true".equalsIgnoreCase(map.get("hiddenLoginQ"))) {
                request.hideLoginQuestion = true;
            }
            if ("true".equalsIgnoreCase(map.get("hiddenRegister"))) {
                request.hideRegister = true;
            }
            if (!TextUtils.isEmpty(map.get("origin"))) {
                request.origin = map.get("origin");
            } else {
                request.origin = "mobile_ucenter";
            }
            // Here source falls back to usersource read from the query map, and then to
            // mobile_ucenter.
            if (!TextUtils.isEmpty(map.get("source"))) {
                request.source = map.get("source");
            } else if (!TextUtils.isEmpty(map.get("usersource"))) {
                request.source = map.get("usersource");
            } else {
                request.source = "mobile_ucenter";
            }
            // platformSource, plugin and callway are set before all three outcomes below. In
            // login, only the password-input branch gets them.
            request.platformSource = GlobalEnv.getInstance().getPid();
            request.plugin = "login.APP";
            request.callway = "ADR";
            String phone = map.get("phoneNum");
            if (!TextUtils.isEmpty(phone)) {
                CountryPreNum country = new CountryPreNum();
                country.prenum = map.get("prenum");
                country.cname = map.get("cname");
                country.ename = map.get("ename");
                country.pinyin = map.get("pinyin");
                country.ishot = "1".equals(map.get("ishot"));
                //判断国家区码
                if (TextUtils.isEmpty(country.prenum) || TextUtils.isEmpty(country.cname) ||
                        TextUtils.isEmpty(country.ename) || TextUtils.isEmpty(country.pinyin)) {
                    country = CountryPreNum.getDefault();
                }
                request.phone = phone;
                request.country = country;
                // A pre-filled phone opens the auth screen with request code 0 and returns early,
                // so the userName branch is never reached.
                mContext.qStartActivityForResult(UCAuthLoginActivity.class, bundle, 0);
                return;
            }
            String uname = map.get("userName");
            if (!TextUtils.isEmpty(uname)) {
                request.uname = uname;
                request.loginType = 3;
                mContext.qStartActivityForResult(UCAuthLoginActivity.class, bundle, 0);
                return;
            }
            request.checkpwdType = 1;
            mContext.qStartActivityForResult(UCAuthLoginActivity.class, bundle, 777);
        }
    }

    @Override
    protected boolean dealUCLogin(Uri uri, String function, Map<String, String> map) {
        // Recognises only the two login names and always uses the ordinary login, skipping the
        // quick-login network check that dealUC makes.
        if (("login".equalsIgnoreCase(function))
                || ("userlogin".equalsIgnoreCase(function))) {
            login(map);
            return true;
        }
        return false;
    }

    @Override
    protected boolean dealPCenter(Uri uri, String function, Map<String, String> map) {
        if (TextUtils.isEmpty(function)) {
            toUCHome();
            return true;
        } else if ("authinfo".equals(function)) {
            authInfo(map);
            return true;
        } else if ("authuser".equals(function)) {
            authUser(map);
            return true;
        } else if ("authReceive".equals(function)) {
            qAuthReceive(map);
            return false;
        } else if ("jumptoweixinlogin".equals(function)) {
            // 唤起微信
            jumpWeixin();
        } else if ("checkweixininstalled".equals(function)) {
            // 检测微信是否安装
            checkWeixinInstall();
        } else if ("selectArea".equals(function)) {
            ((QFragmentActivity) mContext).startTransparentFragmentForResult(
                    UCSelectAddrFragment.class, new Bundle(), 777);
            return true;
        } else if ("synloginfortouch".equals(function)) {
            FindPwdHelper.getInstance().loginByCookie(mContext, map);
            return true;
        } else if ("contact".equalsIgnoreCase(function)) {
            // Runtime permission checks apply only from Marshmallow; on older systems contacts are
            // read directly. A missing contacts permission shows a toast and finishes the activity
            // without opening the picker.
            if (PermissionUtils2.isAboveMarshmallow()) {
                if (!ArrayUtils.isEmpty(PermissionUtils2.findUngrantedPermissions((SchemeContral) mContext,
                        Permission.READ_CONTACT_STATE.getKey()))) {
                    ((SchemeContral) mContext)
                            .showToast("\u60a8\u6ca1\u6709\u6253\u5f00\u901a\u8baf\u5f55\u6743\u9650");
                    ((SchemeContral) mContext).finish();
                } else {
                    readContact();
                }
            } else {
                readContact();
            }
        } else if ("syncLoginForCtrip".equals(function)) {
            // With a logged-in user on a SchemeContral host, the shadow-code request runs; any
            // other host gets statusCode 1 and a message back at once. Without a user, password
            // input opens with request code 1001.
            if (UCUtils.getInstance().userValidate()) {
                if (this.mContext instanceof SchemeContral) {
                    ((SchemeContral) this.mContext).doRequestForGetShadowCode();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("statusCode", "1");
                    bundle.putString("msg", "unknow error");
                    mContext.qBackForResult(Activity.RESULT_OK, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                LoginVerifyRequest request = new LoginVerifyRequest();
                request.checkpwdType = 1;
                bundle.putSerializable("uc_key_request", request);
                ((QFragmentActivity) mContext).startTransparentFragmentForResult(
                        PasswordInputNode.class, bundle, 1001);
            }
        } else if ("syncstaratlasforctrip".equals(function)) {
            // Same shape as syncLoginForCtrip, but it requests the star ticket and uses request
            // code 1002 for password input, so the two results reach the host under different
            // request codes.
            if (UCUtils.getInstance().userValidate()) {
                if (this.mContext instanceof SchemeContral) {
                    ((SchemeContral) this.mContext).doRequestForGetStarTicket();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("statusCode", "1");
                    bundle.putString("msg", "unknow error");
                    mContext.qBackForResult(Activity.RESULT_OK, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                LoginVerifyRequest request = new LoginVerifyRequest();
                request.checkpwdType = 1;
                bundle.putSerializable("uc_key_request", request);
                ((QFragmentActivity) mContext).startTransparentFragmentForResult(
                        PasswordInputNode.class, bundle, 1002);
            }
        } else if ("refreshUserInfoForTouch".equals(function)) {
            if (UCUtils.getInstance().userValidate()) {
                ((SchemeContral) this.mContext).doRequestForGetUserInfo();
            } else {
                ((SchemeContral) this.mContext).finish();
            }
        } else if ("getAlipayAuthCode".equals(function)) {
            // The util is stored on the host before requestAuthInfo runs, so the host can supply
            // it later in the callback. Hosts that are not SchemeContral do nothing here and still
            // return true.
            if (this.mContext instanceof SchemeContral) {
                ((SchemeContral) this.mContext).setUCSdkAlipayUtil(new UCSdkAlipayUtil(
                        (SchemeContral) this.mContext, this));

                UCSdkAlipayUtil.requestAuthInfo(this.mContext.getTaskCallback());
            }
        } else if ("bindQCAuth".equals(function)) {
            QAuthVersionControlParam vcParam = getVCParam(map);
            ((SchemeContral) this.mContext).doRequestForVersionControl(vcParam);
        } else if ("getunionid".equals(function)) {
            // Only the exact platform value shown is handled: a logged-in user gets the union-id
            // request, otherwise a union login starts. Any other or missing platform does nothing
            // and the route returns true.
            String platform = map.get("platform");
            if (platform != null && platform.equals("wechat$$$pay")) {
                if (UCUtils.getInstance().userValidate()) {
                    ((SchemeContral) this.mContext).doRequestForUnionId(platform);
                } else {
                    ((SchemeContral) this.mContext).starUnionLogin(platform);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds the version-control parameters straight from query keys, whose spellings differ:
     * pretokentype is all lowercase, the top level reads redirect_uri and the nested part reads
     * redirect_url. mobileType is fixed to 2, sdkVersion to empty, and the nested platform copies
     * the top-level one.
     */
    private QAuthVersionControlParam getVCParam(Map<String, String> map) {
        QAuthVersionControlParam param = new QAuthVersionControlParam();
        param.client_id = map.get("client_id");
        param.mobileType = "2";
        param.sdkVersion = "";
        param.ext = map.get("ext");
        param.platform = map.get("platform");
        param.redirect_uri = map.get("redirect_uri");
        param.ctripParam = new QAuthVersionControlParam.CtripParam();
        param.ctripParam.pretoken = map.get("pretoken");
        param.ctripParam.pretokenType = map.get("pretokentype");
        param.ctripParam.sceneType = map.get("sceneType");
        param.ctripParam.scope = map.get("scope");
        param.ctripParam.redirectUrl = map.get("redirect_url");
        param.ctripParam.platform = param.platform;
        return param;
    }

    /**
     * Opens the system contact picker with request code 556; the chosen contact comes back as an
     * activity result.
     */
    private void readContact() {
        Uri PhoneUri = ContactsContract.Contacts.CONTENT_URI;
        Intent mNumIntent;
        mNumIntent = new Intent(Intent.ACTION_PICK, PhoneUri);
        ((QFragmentActivity) mContext).startActivityForResult(mNumIntent, 556);
    }

    /**
     * Starts the login flow, then logs one login.APP event with the chosen source, origin and
     * callway. Bound args go to UCFastLoginActivity. Otherwise a hand-built request picks, in
     * order, the phone screen, the user-name screen or the transparent password input.
     */
    public void login(Map<String, String> map) {
        LoginArgs args = castBean(map, LoginArgs.class);
        String source;
        String origin;
        String callWay;
        if (args != null) {
            //判断国家区码
            if (TextUtils.isEmpty(args.country.prenum) || TextUtils.isEmpty(args.country.cname) ||
                    TextUtils.isEmpty(args.country.ename) || TextUtils.isEmpty(args.country.pinyin)) {
                args.country = CountryPreNum.getDefault();
            }
            //处理source 优先级 source>usersource>默认值
            if (!TextUtils.isEmpty(map.get("source"))) {
                args.usersource = map.get("source");
            }
            if (TextUtils.isEmpty(args.usersource)) {
                args.usersource = "mobile_ucenter";
            }
            if (TextUtils.isEmpty(args.origin)) {
                args.origin = "mobile_ucenter";
            }
            // The logged values are read after the defaults are applied, so an empty origin is
            // logged as mobile_ucenter.
            args.callway = "ADR";
            source = args.usersource;
            origin = args.origin;
            callWay = args.callway;
            UCFastLoginActivity.startForResult((Activity) mContext,args, 777);
        } else {
            String loginType = map.get("loginType");
            int userLogin = 1;
            if (!TextUtils.isEmpty(loginType)) {
                try {
                    userLogin = Integer.valueOf(loginType);
                    if (userLogin <= 1)
                        userLogin = 1;
                } catch (NumberFormatException e) {
                    QLog.e("SchemaDealerUC", e.toString(), new Object[0]);
                }
            }
            UCUtils.getInstance().saveLoginT(userLogin);
            Bundle bundle = new Bundle();

            LoginVerifyRequest request = new LoginVerifyRequest();
            bundle.putSerializable("uc_key_request", request);
            if ("true".equalsIgnoreCase(map.get("hiddenLoginQ"))) {
                request.hideLoginQuestion = true;
            }
            if ("true".equalsIgnoreCase(map.get("hiddenRegister"))) {
                request.hideRegister = true;
            }
            if (!TextUtils.isEmpty(map.get("origin"))) {
                request.origin = map.get("origin");
            } else {
                request.origin = "mobile_ucenter";
            }
            if (!TextUtils.isEmpty(map.get("source"))) {
                request.source = map.get("source");
            } else if (!TextUtils.isEmpty(map.get("usersource"))) {
                request.source = map.get("usersource");
            } else {
                request.source = "mobile_ucenter";
            }
            request.callway = "login.start";
            String phone = map.get("phoneNum");

            // callWay is captured here as login.start, before the password branch below overwrites
            // request.callway with ADR, so this path always logs login.start.
            source = request.source;
            origin = request.origin;
            callWay = request.callway;

            if (!TextUtils.isEmpty(phone)) {
                CountryPreNum country = new CountryPreNum();
                country.prenum = map.get("prenum");
                country.cname = map.get("cname");
                country.ename = map.get("ename");
                country.pinyin = map.get("pinyin");
                country.ishot = "1".equals(map.get("ishot"));
                //判断国家区码
                if (TextUtils.isEmpty(country.prenum) || TextUtils.isEmpty(country.cname) ||
                        TextUtils.isEmpty(country.ename) || TextUtils.isEmpty(country.pinyin)) {
                    country = CountryPreNum.getDefault();
                }
                request.phone = phone;
                request.country = country;
                // The phone and user-name starts use request code 0, while the password input uses
                // 777.
                mContext.qStartActivityForResult(UCFastLoginActivity.class, bundle, 0);
            } else {
                String uname = map.get("userName");
                if (!TextUtils.isEmpty(uname)) {
                    request.uname = uname;
                    request.loginType = 3;
                    mContext.qStartActivityForResult(UCFastLoginActivity.class, bundle, 0);
                } else {
                    // Only the password-input start gets checkpwdType 1, loginSource 4,
                    // platformSource and plugin.
                    request.checkpwdType = 1;
                    request.loginSource = 4;
                    request.platformSource = GlobalEnv.getInstance().getPid();
                    request.plugin = "login.APP";
                    request.callway = "ADR";
                    ((QFragmentActivity) mContext).startTransparentFragmentForResult(
                            PasswordInputNode.class, bundle, 777);
                }
            }

        }
        // Runs for both paths, after the screen has been requested.
        String message = LogMessageBuilder.build("login.APP", source, origin, callWay);
        new UELog(QApplication.getContext()).log("", message);
    }

    /**
     * Opens the traveller list with a fixed list of credential types; url, when present, is passed
     * as the page to open first.
     */
    private void passagerList(Map<String, String> map) {
        String firstOpenUrl = map.get("url");
        Bundle bundle = new Bundle();
        bundle.putString("showCredentialses", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16");
        if (!TextUtils.isEmpty(firstOpenUrl)) {
            bundle.putString("uc_travel_list_1st_open_url", firstOpenUrl);
        }
        ((QFragmentActivity) mContext).startFragmentForResult(UCTravelListFragment.class, bundle, 777);
        ActivityTransitionUtils.enterFromRight((Activity) mContext);
    }

    /**
     * Pre-fills the request with the current user's name, phone and prefix, marks it as direct
     * input with pwdType old_pwd_type, and copies source only when the map has a non-empty one.
     */
    private void setSpwd(Map<String, String> map) {
        Bundle bundle = new Bundle();
        LoginVerifyRequest request = new LoginVerifyRequest();
        bundle.putSerializable("uc_key_request", request);
        request.inputFrom = 2;
        request.uname = UCUtils.getInstance().getUsername();
        request.phone = UCUtils.getInstance().getPhone();
        request.prenum = UCUtils.getInstance().getPreNum();
        request.isDerectInput = true;
        request.pwdType = "old_pwd_type";
        if (map != null && !TextUtils.isEmpty(map.get("source"))) {
            request.source = map.get("source");
        }
        ((QFragmentActivity) mContext).startTransparentFragmentForResult(
                PasswordInputNode.class, bundle, 777);
    }

    /**
     * Same pre-fill as setSpwd, but with inputFrom 3, modifyPhoneFrom 2 and no source.
     */
    private void modifyCpwd() {
        Bundle bundle = new Bundle();
        LoginVerifyRequest request = new LoginVerifyRequest();
        bundle.putSerializable("uc_key_request", request);
        request.uname = UCUtils.getInstance().getUsername();
        request.phone = UCUtils.getInstance().getPhone();
        request.prenum = UCUtils.getInstance().getPreNum();
        request.inputFrom = 3;
        request.modifyPhoneFrom = 2;
        request.isDerectInput = true;
        request.pwdType = "old_pwd_type";
        ((QFragmentActivity) mContext).startTransparentFragmentForResult(
                PasswordInputNode.class, bundle, 777);
    }

    /**
     * castBean is tried first; a null result falls back to reading the five keys by hand. Both
     * vcode and phone must be non-empty, and only type find_spwd, in any case, opens
     * SetPasswordActivity and returns true. A different type returns false without logging
     * anything.
     */
    private boolean findSetSpwd(Map<String, String> map) {
        FindSetSpwdParam param = castBean(map, FindSetSpwdParam.class);
        if (param == null) {
            param = new FindSetSpwdParam();
            param.preNum = map.get("preNum");
            param.phone = map.get("phone");
            param.vcode = map.get("vcode");
            param.type = map.get("type");
            param.source = map.get("source");
        }
        if (!TextUtils.isEmpty(param.vcode) && !TextUtils.isEmpty(param.phone)) {
            if ("find_spwd".equalsIgnoreCase(param.type)) {
                CountryPreNum country = new CountryPreNum();
                country.prenum = param.preNum;
                //判断国家区码
                if (TextUtils.isEmpty(country.prenum)) {
                    country = CountryPreNum.getDefault();
                }

                Bundle bundle = new Bundle();
                LoginVerifyRequest request = new LoginVerifyRequest();
                request.setPasswordFrom = 6;
                request.vcode = param.vcode;
                request.prenum = param.preNum;
                request.country = country;
                request.phone = param.phone;
                request.source = param.source;
                bundle.putSerializable("uc_key_request", request);
                mContext.qStartActivityForResult(SetPasswordActivity.class, bundle, 777);
                return true;
            }
        } else {
            QLog.d("FindSetSpwdParam", "缺少必要参数", new Object[0]);
        }
        return false;
    }

    /**
     * Reads a JSON string from the param key and stores appId, the auth url and the decoded ext
     * for later use. It then sends the OAuth request through the ctrip API and returns whether it
     * was sent. A missing param, or JSON that parses to null, reports code 1 to the host; a parse
     * or decode exception only returns false.
     */
    private boolean startOAuth(Map<String, String> map) {
        String param = map.get("param");
        if (!TextUtils.isEmpty(param)) {
            JSONObject pJson;
            String appId, authUrl, redirectUrl, scope, state, sceneType, pretoken, pretokenType, thirdCode;
            try {
                pJson = JSONObject.parseObject(param);
            } catch (Exception e) {
                QLog.e(e);
                return false;
            }

            if (null != pJson) {
                ICtripAPI ctripAPI;
                appId = pJson.getString("appId");
                // The app id goes into a static on SchemeContral, so it outlives this scheme
                // object.
                SchemeContral.CTRIP_AUTH_APP_ID = appId;
                authUrl = pJson.getString("authUrl");
                redirectUrl = pJson.getString("redirectUrl");
                scope = pJson.getString("scope");
                state = pJson.getString("state");
                sceneType = pJson.getString("sceneType");
                pretoken = pJson.getString("pretoken");
                pretokenType = pJson.getString("pretokenType");
                thirdCode = pJson.getString("thirdCode");

                // The ext sent with the request is a new JSON object holding redirectUrl, the raw
                // ext as scene, and platform, not the ext string itself.
                JSONObject info = new JSONObject();
                info.put("redirectUrl", redirectUrl);
                info.put("scene", pJson.getString("ext"));
                info.put("platform", pJson.getString("platform"));
                String ext = info.toJSONString();

                try {
                    mAuthUrl = authUrl;
                    // mAuthExt keeps the URL-decoded ext; a decoding failure returns false before
                    // the API is created.
                    mAuthExt = URLDecoder.decode(pJson.getString("ext"), "UTF-8");
                } catch (Exception e) {
                    QLog.e(e);
                    return false;
                }

                ctripAPI = CtripAPIFactory.createCtripAPI((Context) mContext, appId);

                // Release builds and other builds set different environment values on the API
                // before registration.
                if (GlobalEnv.getInstance().isRelease()) {
                    ctripAPI.setEnv(2);
                } else {
                    ctripAPI.setEnv(1);
                }

                // The app is registered just before the request is built and sent.
                ctripAPI.registerApp(appId);

                SendAuthRequest req = new SendAuthRequest(appId, redirectUrl,
                        scope, state, sceneType, pretoken, pretokenType,
                        thirdCode, ext);
                return ctripAPI.sendCtripOAuthReq(req);

            } else {
                ((SchemeContral) mContext).onQCAuthResult(1, "ctrip授权失败");
            }
        } else {
            ((SchemeContral) mContext).onQCAuthResult(1, "ctrip授权失败");
        }
        return false;
    }

    /**
     * Decodes the param JSON, saves the return package name into SchemeContral.QAUTH_PACKAGE_NAME
     * for qAuthReceive, and opens the auth url through the hy scheme with type navibar-none and
     * request code 555. Decoding, parsing or URL failures are only logged, and an empty param does
     * nothing.
     */
    private void startQAuth(Map<String, String> map) {
        String param = map.get("param");
        if (!TextUtils.isEmpty(param)) {
            JSONObject pJson;
            try {
                String decodeP = URLDecoder.decode(param, "utf-8");
                pJson = JSON.parseObject(decodeP);
                if (null != pJson) {
                    SchemeContral.QAUTH_PACKAGE_NAME = pJson.getString("qmp_auth_package_name");
                    String authUrl = pJson.getString("qmp_auth_url");
                    Uri mAuthUri = Uri.parse(authUrl);
                    // isValidQuery is true when the url has no query. Example: a/b becomes
                    // a/b?from=native, while a/b?x=1 makes gotoBDAuth true and becomes
                    // a/b?x=1&from=native.
                    boolean isValidQuery = TextUtils.isEmpty(mAuthUri.getQuery()) && TextUtils.isEmpty(mAuthUri.getEncodedQuery());
                    boolean gotoBDAuth = !isValidQuery;
                    // 已带查询参数时用&拼接，否则用?
                    authUrl = gotoBDAuth ? authUrl + "&from=native" : authUrl + "?from=native";
                    // The whole url is encoded, so its own query survives intact as the value of
                    // the url parameter.
                    String encodedUrl = URLEncoder.encode(authUrl, "utf-8");
                    SchemeDispatcher.sendSchemeForResult((Activity) mContext, "qunaraphone://hy?url=" + encodedUrl + "&type=navibar-none", 555);
                }
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Copies each display and payment field from the query map into the request without checks;
     * missing keys stay null.
     */
    private void authInfo(Map<String, String> map) {
        Bundle bundle = new Bundle();
        AuthorizeRequest request = new AuthorizeRequest();
        bundle.putSerializable("uc_key_request", request);
        request.source = map.get("source");
        request.businessType = map.get("businessType");
        request.title = map.get("title");
        request.payTitle = map.get("payTitle");
        request.payDetail = map.get("payDetail");
        request.payDetailTipTitle = map.get("payDetailTipTitle");
        request.payDetailTip = map.get("payDetailTip");
        request.amountTitle = map.get("amountTitle");
        request.amount = map.get("amount");
        request.protocol = map.get("protocol");
        request.protocolUrl = map.get("protocolUrl");
        request.authBtnTitle = map.get("authBtnTitle");
        request.hiddenFindPswd = map.get("hiddenFindPswd");
        request.viewHeight = map.get("viewHeight");
        request.buttomFlashinTip = map.get("buttomFlashinTip");
        request.useType = map.get("useType");
        ((QFragmentActivity) mContext).startTransparentFragmentForResult(
                UCAuthorizeInfoFragment.class, bundle, 777);
    }

    /**
     * Copies the user-authorization fields from the query map without checks and opens the
     * transparent authorize-user fragment with request code 777.
     */
    private void authUser(Map<String, String> map) {
        Bundle bundle = new Bundle();
        AuthorizeRequest request = new AuthorizeRequest();
        bundle.putSerializable("uc_key_request", request);
        request.uuid = map.get("uuid");
        request.source = map.get("source");
        request.businessType = map.get("businessType");
        request.authUserWay = map.get("authUserWay");
        request.hiddenFindPswd = map.get("hiddenFindPswd");
        request.jumpFrom = map.get("jumpFrom");
        request.viewHeight = map.get("viewHeight");
        request.useType = map.get("useType");
        ((QFragmentActivity) mContext).startTransparentFragmentForResult(
                UCAuthorizeUserFragment.class, bundle, 777);
    }

    /**
     * Handles the authorization result link. It reads state, authCode and extJson, may chain into
     * startOAuth or broadcast the outcome, and then may also return the result to the saved
     * package.
     */
    private void qAuthReceive(Map<String, String> map) {
        String stateStr = map.get("state");
        String code = map.get("authCode");
        String extJsonStr = map.get("extJson");

        // A present extJson is URL-decoded; a missing one reports code 2 to the host and skips the
        // whole state block below.
        if (!TextUtils.isEmpty(extJsonStr)) {
            try {
                extJsonStr = URLDecoder.decode(extJsonStr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            ((SchemeContral) mContext).onQCAuthResult(2, "参数解析错误");
        }

        if (!TextUtils.isEmpty(extJsonStr)) {
            QAuthVersionControlParam.CtripParam ctripParam = null;
            // 授权成功

            if ("200".equals(stateStr)) {
                try {
                    ctripParam = JSONObject.parseObject(extJsonStr, QAuthVersionControlParam.CtripParam.class);
                } catch (Exception e) {
                    sendQCBroadcast(1, "qunar授权失败");
                }
                // 携程授权
                if (ctripParam != null) {
                    ctripParam.thirdCode = code;
                }

                HashMap<String, String> ctripAuthArg = new HashMap<>();
                ctripAuthArg.put("param", JsonUtils.toJsonString(ctripParam));

                startOAuth(ctripAuthArg);

            }
            // 授权取消
            else if ("201".equals(stateStr)) {
                // State 201 broadcasts ret 2; any other state broadcasts ret 1.
                sendQCBroadcast(2, "qunar授权取消");
            } else {
                sendQCBroadcast(1, "qunar授权失败");
            }
        }

        // Separately from the block above, when both state and the saved package name are present,
        // the result is also sent to that package's QAuthEntryActivity. A non-numeric state is
        // logged and nothing is sent.
        if (!TextUtils.isEmpty(stateStr) && !TextUtils.isEmpty(SchemeContral.QAUTH_PACKAGE_NAME)) {
            try {
                int state = Integer.parseInt(stateStr);

                Intent intent = new Intent();
                intent.putExtra("qmp_auth_status", state);
                intent.putExtra("qmp_auth_code", code);
                intent.setClassName(SchemeContral.QAUTH_PACKAGE_NAME, SchemeContral.QAUTH_PACKAGE_NAME + ".qnapi.QAuthEntryActivity");
                ((Activity) mContext).startActivity(intent);
            } catch (NumberFormatException e) {
                QLog.e(e);
            }
        }
    }

    /**
     * Delivers the result only inside this app, through LocalBroadcastManager under
     * action_atom_qunar_auth_result with ret and msg extras.
     */
    private void sendQCBroadcast(int result, String msg) {
        Intent intent = new Intent();
        intent.putExtra("ret", result);
        intent.putExtra("msg", msg);
        intent.setAction("action_atom_qunar_auth_result");
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * mWxReceiveBroadcastFlag is set before the share screen starts. If the share class cannot be
     * loaded, the exception is printed and the flag stays set.
     */
    private void jumpWeixin() {
        Bundle bundle;
        try {
            mWxReceiveBroadcastFlag = true;
            bundle = new Bundle();
            bundle.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, "web_wxAuth2");// 唤起微信的标识
            ShareUtils.startShareActivity((Context) mContext, bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * init must run before isNotInstalled. The caller gets wx_installed 0 or 1, with RESULT_OK in
     * both cases.
     */
    private void checkWeixinInstall() {
        WeixinInstallUtils.init((Context) mContext);
        Bundle bundle = new Bundle();
        if (WeixinInstallUtils.isNotInstalled()) {
            // wx未安装
            bundle.putString("wx_installed", "0");
            mContext.qBackForResult(Activity.RESULT_OK, bundle);
        } else {
            // wx已安装
            bundle.putString("wx_installed", "1");
            mContext.qBackForResult(Activity.RESULT_OK, bundle);
        }
    }

    /**
     * Returns three independent flags and leaves the decision to the caller: rooted, fingerprint
     * availability, and whether a token exists for the current user id.
     */
    private void doFingerprintSupportJudge() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRoot", AppUtils2.isRooted());
        bundle.putBoolean("isSupportFingerprint", FingerprintHelper.isFingerprintAvailable((Context) mContext));
        bundle.putBoolean("fpTokenExists", FingerprintHelper.hasFingerprintToken(UCUtils.getInstance().getUserid()));
        mContext.qBackForResult(Activity.RESULT_OK, bundle);
    }

    /**
     * Example: not rooted, fingerprint available and no token gives shouldGuide true; a rooted
     * device or an existing token gives false.
     */
    private void doFingerprintGuideJudge() {
        Bundle bundle = new Bundle();
        boolean shouldGuide = !AppUtils2.isRooted() && FingerprintHelper.isFingerprintAvailable((Context) mContext)
                && !FingerprintHelper.hasFingerprintToken(UCUtils.getInstance().getUserid());
        bundle.putBoolean("shouldGuide", shouldGuide);
        mContext.qBackForResult(Activity.RESULT_OK, bundle);
    }

    /**
     * Passes the agree text, protocol text and protocol url to the guide fragment, which opens
     * transparently with request code 777.
     */
    private void doFingerPrintGuide(Map<String, String> map) {
        Bundle bundle = new Bundle();
        FingerPrintGuideRequest request = new FingerPrintGuideRequest();
        bundle.putSerializable("uc_key_request", request);
        request.agreeText = map.get("agreeText");
        request.protocolText = map.get("protocolText");
        request.protocolUrl = map.get("protocolUrl");
        ((QFragmentActivity) mContext).startTransparentFragmentForResult(
                FingerprintGuideFragment.class, bundle, 777);
    }

    /**
     * A non-empty code gives statusCode 0; otherwise the stored util's auth status is used, or 1
     * when no util is stored. The code itself, possibly empty, is returned too.
     */
    @Override
    public void onAlipayLoginCallBack(String code) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(code)) {
            bundle.putString("statusCode", "0");
        } else {
            if (((SchemeContral) mContext).getUCSdkAlipayUtil() != null) {
                bundle.putString("statusCode", ((SchemeContral) mContext).getUCSdkAlipayUtil().getAuthStatus());
            } else {
                bundle.putString("statusCode", "1");
            }
        }
        bundle.putString("code", code);
        mContext.qBackForResult(Activity.RESULT_OK, bundle);
    }


}
