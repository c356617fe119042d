/*
 * Gives JavaScript access to login state and login flows. login and loginWithParam open a login
 * screen by scheme URL for a result and answer from the stored user state in UCUtils. getLoginInfo
 * answers at once from that state. getVCode and loginByVCode request and check a verification code
 * through ApiLoginByVCodeHelper. The screen-based calls share a static counter for request codes
 * and register an ActivityEventListener that matches that code and removes itself. Answers go
 * through onSuccess with the user's fields or through one of the failure helpers.
 */
package com.lantalio.react.atom.modules.login;

import com.facebook.react.YCoreTable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.atom.uc.api.ApiLoginByVCodeHelper;
import com.lantalio.atom.uc.api.iml.LoginListener;
import com.lantalio.atom.uc.api.iml.VCodeListener;
import com.lantalio.atom.uc.api.model.ApiVCodeParam;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.react.base.QRNInfo;
import com.cyvabex.core.log.Timber;

import java.util.concurrent.atomic.AtomicInteger;

@ReactModule(name = LoginModule.NAME)
public class LoginModule extends ReactContextBaseJavaModule {

    public static final String NAME = "QRCTLoginManager";

    //non-native
    private static final String KEY_NOT_NATIVE = "is_Not_Native";
    /**
     * Both extras go into the bundle sent with the login scheme: KEY_NOT_NATIVE is always true and
     * KEY_HYBRIDID carries the current hybrid id.
     */
    private static final String KEY_HYBRIDID = "hybridId";
    private static final String LOGIN_URL = "qunaraphone://uc/login";

    /**
     * Static and shared by every instance. addAndGet(1) gives 121 to the first call and 122 to the
     * next, so each request gets its own code for matching results.
     */
    private static volatile AtomicInteger mRequestCode = new AtomicInteger(120);

    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * With no current activity it does nothing and never calls back. Success needs both RESULT_OK
     * and a valid user afterwards; every other outcome goes to onFailed with the loginState extra
     * if there is one.
     */
    @ReactMethod
    public void login(final Callback onSuccess , final Callback onError) {
        final int finalRequestCode = mRequestCode.addAndGet(1);
        if (getCurrentActivity() != null) {
            getReactApplicationContext().addActivityEventListener(new ActivityEventListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                    if (requestCode == finalRequestCode) {
                        getReactApplicationContext().removeActivityEventListener(this);
                        if (resultCode == Activity.RESULT_OK) {
                            if (UCUtils.getInstance().userValidate()) {    //用户已登录
                                onSuccess(onSuccess, UCUtils.getInstance());
                            } else {
                                onFailed(onError, intent);
                            }
                        } else {
                            onFailed(onError, intent);
                        }
                    }
                }

                @Override
                public void onNewIntent(Intent intent) {

                }
            });

            // An exception while building the bundle or dispatching the scheme is only printed,
            // and neither callback is invoked.
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_NOT_NATIVE, true);
                bundle.putString(KEY_HYBRIDID, YCoreTable.of(getReactApplicationContext()).getExt(QRNInfo.class).hybridIdConf.hybridId);
                SchemeDispatcher.sendSchemeForResult(getCurrentActivity(), LOGIN_URL, finalRequestCode, bundle);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }


    /**
     * Synchronous check with no screen: a valid user gets the full user map, and otherwise onError
     * gets an empty map.
     */
    @ReactMethod
    public void getLoginInfo(final Callback onSuccess, Callback onError) {
        UCUtils ucUtils = UCUtils.getInstance();
        if (ucUtils.userValidate()) {
            onSuccess(onSuccess, ucUtils);
        } else {
            onFailed(onError);
        }
    }


    /**
     * Works like login, but can answer without opening the screen and adds extData to the URL as
     * query parameters.
     */
    @ReactMethod
    public void loginWithParam(ReadableMap params, Callback onSuccess, final Callback onError) {
        final int finalRequestCode = mRequestCode.addAndGet(1);
        if (getCurrentActivity() != null) {
            final ActivityEventListener listener = new ActivityEventListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                    if (requestCode == finalRequestCode) {
                        getReactApplicationContext().removeActivityEventListener(this);
                        if (resultCode == Activity.RESULT_OK) {
                            if (UCUtils.getInstance().userValidate()) {    //用户已登录
                                onSuccess(onSuccess, UCUtils.getInstance());
                            } else {
                                onFailed(onError, intent);
                            }
                        } else {
                            onFailed(onError, intent);
                        }
                    }
                }

                @Override
                public void onNewIntent(Intent intent) {

                }
            };
            getReactApplicationContext().addActivityEventListener(listener);


            // The "?" is added even when there is no extData, so the URL can end with it.
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(LOGIN_URL);
            urlBuilder.append("?");

            try {
                boolean shouldOpenLogin = true;
                if (params.hasKey("shouldOpenLogin")) {
                    shouldOpenLogin = params.getBoolean("shouldOpenLogin");
                }
                // With shouldOpenLogin false no screen opens. The listener is removed before
                // returning because no result will come, and the error here is a plain string
                // rather than a map.
                if (!shouldOpenLogin) {
                    UCUtils ucUtils = UCUtils.getInstance();
                    if (ucUtils.userValidate()) { //用户已经登录，直接向JS侧返回用户信息
                        onSuccess(onSuccess, ucUtils);
                    } else {
                        onError.invoke("登录失败，请检查shouldOpenLogin参数");
                    }
                    getReactApplicationContext().removeActivityEventListener(listener);
                    return;
                }

                // Entries are joined as key=value with "&" between them, so {a: "x", b: true}
                // gives "?a=x&b=true" in iterator order. String and boolean values are written
                // out; for any other type only "key=" is written.
                if (params.hasKey("extData")) {
                    ReadableMap extData = params.getMap("extData");
                    ReadableMapKeySetIterator iterator = extData.keySetIterator();
                    while (iterator.hasNextKey()) {
                        String key = iterator.nextKey();
                        urlBuilder.append(key);
                        urlBuilder.append("=");
                        ReadableType readableType = extData.getType(key);
                        switch (readableType) {
                            case String:
                                urlBuilder.append(extData.getString(key));
                                break;
                            case Boolean:
                                urlBuilder.append(extData.getBoolean(key));
                                break;
                            //TODO: 其它类型
                            default:
                                break;
                        }
                        if (iterator.hasNextKey()) {
                            urlBuilder.append("&");
                        }
                    }
                }

            } catch (Throwable throwable) {
                // A failure while reading params is logged, and dispatch still goes ahead with the
                // URL built so far.
                Timber.e(throwable);
            }


            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_NOT_NATIVE, true);
                bundle.putString(KEY_HYBRIDID, YCoreTable.of(getReactApplicationContext()).getExt(QRNInfo.class).hybridIdConf.hybridId);
                SchemeDispatcher.sendSchemeForResult(getCurrentActivity(), urlBuilder.toString(), finalRequestCode, bundle);
            } catch (Exception exp) {
                Timber.e(exp);
            }
        }
    }


    /**
     * Returns without calling back when there is no current activity. Missing option keys become
     * empty strings through getValueByKey, and the JS key "usersource" fills the userSource field.
     */
    @ReactMethod
    public void getVCode(ReadableMap options, final Callback onSuccess, final Callback onError) {
        if(getCurrentActivity() == null){
            return;
        }
        try {
            ApiVCodeParam apiVCodeParam = new ApiVCodeParam();
            apiVCodeParam.prenum = getValueByKey(options, "prenum");
            apiVCodeParam.mobile = getValueByKey(options, "mobile");
            apiVCodeParam.userSource = getValueByKey(options, "usersource");
            apiVCodeParam.origin = getValueByKey(options, "origin");
            apiVCodeParam.callWay = getValueByKey(options, "callWay");
            apiVCodeParam.plugin = getValueByKey(options, "plugin");
            apiVCodeParam.vcodeType = "12";

            // Success returns token and publicKey through onVCodeSuccess; failure returns {code,
            // errorMsg} through onLoginByVCodeFailed.
            ApiLoginByVCodeHelper.getInstance().getVCode(getCurrentActivity(), apiVCodeParam, new VCodeListener() {

                @Override
                public void onGetVCodeSuccess(String token, String publicKey) {
                    LoginModule.this.onVCodeSuccess(onSuccess, token, publicKey);
                }

                @Override
                public void onGetVCodeFailed(int errorCode, String errorMessage) {
                    LoginModule.this.onLoginByVCodeFailed(onError, errorCode, errorMessage);
                }

                @Override
                public void onGetVCodeComplete() {
                }
            });
        } catch (Exception exp) {
            // A setup failure, such as a non-string option, is logged and answered with an empty
            // error map.
            Timber.e(exp);
            if (onError != null) {
                onFailed(onError);
            }
        }

    }


    /**
     * Takes the token and publicKey that getVCode returns, together with the user's inputCode, and
     * otherwise builds the same parameters as getVCode.
     */
    @ReactMethod
    public void loginByVCode(ReadableMap options, final Callback onSuccess, final Callback onError) {
        if(getCurrentActivity() == null){
            return;
        }
        try {
            ApiVCodeParam apiVCodeParam = new ApiVCodeParam();
            apiVCodeParam.prenum = getValueByKey(options, "prenum");
            apiVCodeParam.mobile = getValueByKey(options, "mobile");
            apiVCodeParam.publicKey = getValueByKey(options, "publicKey");
            apiVCodeParam.token = getValueByKey(options, "token");
            apiVCodeParam.inputCode = getValueByKey(options, "inputCode");
            apiVCodeParam.userSource = getValueByKey(options, "usersource");
            apiVCodeParam.origin = getValueByKey(options, "origin");
            apiVCodeParam.callWay = getValueByKey(options, "callWay");
            apiVCodeParam.plugin = getValueByKey(options, "plugin");
            apiVCodeParam.vcodeType = "12";

            ApiLoginByVCodeHelper.getInstance().verifyVCode(getCurrentActivity(), apiVCodeParam, new LoginListener() {
                @Override
                public void onLoginSuccess(int loginType, String token) {
                    // A successful check is still confirmed against the stored user state; if that
                    // is not valid, onError gets code 600.
                    if (UCUtils.getInstance().userValidate()) {    //用户已登录
                        LoginModule.this.onSuccess(onSuccess, UCUtils.getInstance());
                    } else {
                        onLoginByVCodeFailed(onError, 600, "登录态失效");
                    }
                }

                @Override
                public void onLoginFailed(int loginType, String errorCode, String errorMessage) {
                    // The response's code is loginType and its errorMsg holds the errorCode
                    // string; errorMessage is not passed on.
                    onLoginByVCodeFailed(onError, loginType, errorCode);
                }

                @Override
                public void onLoginComplete() {

                }

                @Override
                public void onLoginToNext(int destination) {

                }

                @Override
                public void onUpdateParamData(String paramData) {

                }

                @Override
                public void onUpdateVcode(String vcode) {

                }
            });
        } catch (Exception exp) {
            Timber.e(exp);
            if (onError != null) {
                onFailed(onError);
            }
        }
    }


    /**
     * Does nothing if either argument is null. userIsValid is sent as "1" or "0" rather than a
     * boolean.
     */
    private void onSuccess(Callback onSuccess, UCUtils ucUtils) {
        if(onSuccess == null || ucUtils == null){
            return;
        }
        WritableMap param = Arguments.createMap();
        param.putString("userID", ucUtils.getUserid());
        param.putString("userEmail", ucUtils.getEmail());
        param.putString("userNickname", ucUtils.getDisplayName());
        param.putString("userName", ucUtils.getUsername());
        param.putString("userAvatar", ucUtils.getImageUrl());
        param.putString("userUserID", ucUtils.getUuid());
        param.putString("userPhone", ucUtils.getPhone());
        param.putString("userIsValid", ucUtils.userValidate() ? "1" : "0");
        onSuccess.invoke(param);

    }

    /**
     * Invokes onError with no null check, so callers must pass a non-null callback.
     */
    private void onFailed(Callback onError) {
        onError.invoke(Arguments.createMap());
    }

    /**
     * loginState defaults to "" when the extras lack it; with no intent or no extras the map is
     * empty.
     */
    private void onFailed(Callback onError, Intent intent) {
        WritableMap errorResponse = Arguments.createMap();
        if (intent != null && intent.getExtras() != null) {
            errorResponse.putString("loginState", intent.getExtras().getString("loginState", ""));
        }
        onError.invoke(errorResponse);
    }


    /**
     * Does nothing when onSuccess is null.
     */
    private void onVCodeSuccess(Callback onSuccess, String token, String publicKey){
        if(onSuccess == null){
            return;
        }
        WritableMap param = Arguments.createMap();
        param.putString("token", token);
        param.putString("publicKey", publicKey);
        onSuccess.invoke(param);
    }

    /**
     * Does nothing when onError is null.
     */
    private void onLoginByVCodeFailed(Callback onError, int errorCode, String errorMessage){
        if(onError == null){
            return;
        }
        WritableMap errorResponse = Arguments.createMap();
        errorResponse.putInt("code", errorCode);
        errorResponse.putString("errorMsg", errorMessage);
        onError.invoke(errorResponse);
    }


    /**
     * A null map or a missing key gives "". A non-string value makes getString throw, and the
     * caller's catch logs it and calls onError.
     */
    private String getValueByKey(ReadableMap options, String key){

        String value = "";

        if(options == null || !options.hasKey(key)){
            return value;
        }

        value = options.getString(key);

        return value;

    }


    @Override
    public String getName() {
        return NAME;
    }


}
