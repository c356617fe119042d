/*
 * Routes incoming uc and pcenter links to handlers, and keeps the state of an auth flow across
 * recreation. go reads the link's authority, last path segment and decoded query map, then hands
 * them to dealUC or dealPCenter; the versions here return false, so a subclass supplies the real
 * handling. onSaveInstanceState and onRestoreInstanceState write and read the four auth fields
 * under the same keys. The helpers toUCHome and toRouter both launch for a result with request
 * code 777, and castBean turns the "param" query value into a bean.
 */
package com.lantalio.atom.uc.contral;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 
 * uc&pcenter scheme实现
 * 
 */
public class Scheme {

    /**
     * toUCHome and toRouter cast this to Activity, so at runtime it must be one for those helpers
     * to launch anything.
     */
    protected IBaseActFrag mContext;
    protected Intent mIntent;
    protected Bundle myBundle;

    public String mPlatform;
    public String mAuthExt;

    public boolean mAuthStart;
    public String mAuthUrl;
    /**
     * The only field not saved or restored, so after recreation it is back to false.
     */
    public boolean mWxReceiveBroadcastFlag = false;

    public Scheme(IBaseActFrag context, Intent intent, Bundle bundle) {
        mContext = context;
        mIntent = intent;
        myBundle = bundle;
    }

    public final boolean go(Uri uri) {
        // The encoded authority also holds any port or user info, so a link to "uc:8080" matches
        // neither host below and go returns false.
        String host = uri.getEncodedAuthority();
        String page = uri.getLastPathSegment();
        Map<String, String> queryParams = CipherParamParser.parseQuery(IntentUtils.splitParams(uri));
        boolean handle = false;
        // Host names compare case-insensitively; any other host leaves handle false.
        if ("uc".equalsIgnoreCase(host) || "mob.uc.vallalia.com".equalsIgnoreCase(host)) {
            handle = dealUC(uri, page, queryParams);
        } else if ("pcenter".equalsIgnoreCase(host)) {
            handle = dealPCenter(uri, page, queryParams);
        }
        return handle;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // These keys must stay identical to the ones read in onRestoreInstanceState, or
            // restored fields come back null or false.
            outState.putString("auth_url", mAuthUrl);
            outState.putString("platform", mPlatform);
            outState.putString("auth_ext_str", mAuthExt);
            outState.putBoolean("key_oauth_start_flag", mAuthStart);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mAuthUrl = savedInstanceState.getString("auth_url");
            mPlatform = savedInstanceState.getString("platform");
            mAuthExt = savedInstanceState.getString("auth_ext_str");
            // getBoolean gives false when the key is absent.
            mAuthStart = savedInstanceState.getBoolean("key_oauth_start_flag");
        }
    }

    protected void toUCHome() {
        try {
            String url = CryptoUtils.getBetaConfig("ucHomeUrl");
            // An empty or missing beta config value falls back to the fixed home page address.
            if (TextUtils.isEmpty(url)) {
                url = "https://pay.vallalia.com/mobile/h5/personalcenter/myaccount/index.htm";
            }
            url += "?hybridid=mob_uc";
            // The whole address is encoded so it travels as the single url value of the hybrid
            // link; for example ':' becomes %3A and '?' becomes %3F.
            url = URLEncoder.encode(url, "utf-8");
            SchemeDispatcher.sendSchemeForResult((Activity) mContext, "qunaraphone://hy?url=" + url
                    + "&type=navibar-none", 777);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    protected boolean isIndex(String page) {
        // A null page counts as the index, as do "index" and "index.html" in any case.
        if (TextUtils.isEmpty(page) || "index".equalsIgnoreCase(page) || "index.html".equalsIgnoreCase(page)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when "param" is missing, empty or fails to parse, so callers must check for
     * null.
     */
    protected <T extends Serializable> T castBean(Map<String, String> uriParams, Class<T> type) {
        String param = uriParams.get("param");
        if (TextUtils.isEmpty(param)) {
            return null;
        } else {
            try {
                return JsonUtils.parseObject(param, type);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * The one-tap login page's "other ways to log in": the login link that opened it goes to the
     * plain login page (dealUCLogin).
     */
    public final boolean goLogin(Uri uri) {
        // Parses the query the same way go does, so dealUCLogin gets the same decoded map.
        Map<String, String> queryParams = CipherParamParser.parseQuery(IntentUtils.splitParams(uri));
        return dealUCLogin(uri, uri.getLastPathSegment(), queryParams);
    }

    protected boolean dealUCLogin(Uri uri, String page, Map<String, String> uriParams) {
        // Hook for subclasses; here nothing is handled.
        return false;
    }

    /**
     * The pages that have moved behind the router (its actions and routed screens): the link goes
     * on to the router, which opens the page for its path; the result comes back with request
     * code 777, as from the other pages here.
     */
    protected boolean toRouter(Uri uri) {
        // The link goes on unchanged, with its query still in its original form.
        SchemeDispatcher.sendSchemeForResult((Activity) mContext, uri.toString(), 777);
        return true;
    }

    protected boolean dealUC(Uri uri, String page, Map<String, String> uriParams) {
        // Overridden by subclasses for the uc hosts; this version reports the link unhandled.
        return false;
    }

    protected boolean dealPCenter(Uri uri, String page, Map<String, String> uriParams) {
        // Overridden by subclasses for the pcenter host; this version reports the link unhandled.
        return false;
    }
}
