/*
 * Maps an action string taken from a parsed URI to a screen of the user-centre module, as a Scheme
 * subclass with three handlers: dealUC, dealCollect and dealUCLogin. Each handler returns true
 * once it recognises the action and starts navigation, and false for actions it does not know.
 * Many actions just forward the raw URI to toRouter. Others start activities directly after
 * castBean turns the query map into an argument bean. Login actions check QuickLoginHelper's
 * switch and network type to choose between the auth-login screen and the regular or fast login
 * screens.
 */
package com.lantalio.atom.uc.contral;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lantalio.atom.uc.act.CollectActivity;
import com.lantalio.atom.uc.act.ContactSelectActivity;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.act.RegisterActivity;
import com.lantalio.atom.uc.act.RegisterVerifyActivity;
import com.lantalio.atom.uc.act.UCAddContactActivity;
import com.lantalio.atom.uc.act.UCAddphoneActivity;
import com.lantalio.atom.uc.act.UCContactListActivity;
import com.lantalio.atom.uc.frg.UCTravelListFragment;
import com.lantalio.atom.uc.login.LoginArgs;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.login.UCLoginActivity;
import com.lantalio.atom.uc.model.req.UCLoginRequest;
import com.lantalio.atom.uc.quick.login.QuickLoginHelper;
import com.lantalio.atom.uc.utils.log.LogMessageBuilder;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.tools.log.UELog;

import java.util.Map;

class HttpScheme extends Scheme {

    HttpScheme(IBaseActFrag mContext, Intent parent, Bundle bundle) {
        super(mContext, parent, bundle);
    }

    @Override
    protected boolean dealUC(Uri uri, String action, Map<String, String> map) {
        // isIndex comes from the base class, and that action opens the user-centre home.
        if (isIndex(action)) {
            toUCHome();

        } else if ("selectContact".equals(action)) {
            toRouter(uri);
        } else if ("travel".equals(action)) {
            ((QFragmentActivity) mContext).startFragmentForResult(UCTravelListFragment.class, null,
                    777);
        } else if ("selectInvoice".equals(action)) {
            toRouter(uri);
        } else if ("addInvoice".equals(action)) {
            toRouter(uri);
        } else if ("editInvoice".equals(action)) {
            toRouter(uri);
        } else if ("selectAddr".equals(action)) {
            toRouter(uri);
        } else if ("addAddr".equals(action)) {
            toRouter(uri);
        } else if ("register".equalsIgnoreCase(action)) {
            // From this branch on, actions are matched with equalsIgnoreCase, while the ones above
            // need exact case. 777 is the request code passed with each for-result start in this
            // class.
            RegisterActivity.RegisterArgs args = castBean(map, RegisterActivity.RegisterArgs.class);
            RegisterActivity.startActivityForResult((Activity) mContext, args, 777);
        } else if ("fastlogin".equalsIgnoreCase(action)) {
            // Fast login goes to the auth-login screen only when the quick-login switch is on and
            // the network type equals CODE_1 or CODE_3. Otherwise it falls back to
            // UCFastLoginActivity with the bean built from the map.
            int networkState = QuickLoginHelper.getInstance().getNetworkType();
            if (QuickLoginHelper.getInstance().quickLoginSwitch() && (networkState == QuickLoginHelper.CODE_1 || networkState == QuickLoginHelper.CODE_3)) {
                Bundle dealBundle = new Bundle();
                // The full URI string is passed under the URISTR key instead of a parsed bean.
                dealBundle.putString("URISTR", uri.toString());
                mContext.qStartActivityForResult(UCAuthLoginActivity.class, dealBundle, 777);
            } else {
                LoginArgs args = castBean(map, LoginArgs.class);
                UCFastLoginActivity.startForResult((Activity) mContext, args, 777);
                // The guard skips logging when castBean yields null. Otherwise the message is
                // built from the bean's plugin, usersource and origin.
                if (args != null) {
                    String message = LogMessageBuilder.build(args.plugin, args.usersource, args.origin, "");
                    new UELog(QApplication.getContext()).log("", message);
                }
            }
        } else if ("address".equalsIgnoreCase(action)) {
            UCAddContactActivity.UCAddContactArgs args = castBean(map, UCAddContactActivity.UCAddContactArgs.class);
            toRouter(uri);
        } else if ("contact".equalsIgnoreCase(action)) {
            ContactSelectActivity.ContactSelectArgs args = castBean(map, ContactSelectActivity.ContactSelectArgs.class);
            toRouter(uri);
        } else if ("login".equalsIgnoreCase(action)) {
            // With the switch on, network types CODE_0 and CODE_2 go to the regular login screen
            // and any other type goes to the auth-login screen. With the switch off, the regular
            // screen is always used.
            if (QuickLoginHelper.getInstance().quickLoginSwitch()) {
                int networkState = QuickLoginHelper.getInstance().getNetworkType();
                if (networkState == QuickLoginHelper.CODE_0 || networkState == QuickLoginHelper.CODE_2) {
                    UCLoginRequest args = castBean(map, UCLoginRequest.class);
                    UCLoginActivity.launch(mContext, args);
                } else {
                    Bundle dealBundle = new Bundle();
                    dealBundle.putString("URISTR", uri.toString());
                    mContext.qStartActivityForResult(UCAuthLoginActivity.class, dealBundle, 777);
                }
            } else {
                UCLoginRequest args = castBean(map, UCLoginRequest.class);
                UCLoginActivity.launch(mContext, args);
            }

        } else if ("city".equalsIgnoreCase(action)) {
            UCContactListActivity.UCContactListArgs args = castBean(map, UCContactListActivity.UCContactListArgs.class);
            toRouter(uri);
        } else if ("addphone".equalsIgnoreCase(action)) {
            UCAddphoneActivity.UCAddphoneActivityArgs args = castBean(map, UCAddphoneActivity.UCAddphoneActivityArgs
                    .class);
            toRouter(uri);
        } else if ("verify".equalsIgnoreCase(action)) {
            RegisterVerifyActivity.UCVerifyArgs args = castBean(map, RegisterVerifyActivity.UCVerifyArgs.class);
            toRouter(uri);
        } else if ("countryPreNum".equalsIgnoreCase(action)) {
            CountryPreNumSelectActivity.CountryPreNumSelectArgs args = castBean(map, CountryPreNumSelectActivity
                    .CountryPreNumSelectArgs.class);
            toRouter(uri);
        } else if ("userinfo".equalsIgnoreCase(action)) {
            // Only this branch returns toRouter's own result instead of a fixed true, so a false
            // from toRouter reaches the caller.
            return toRouter(uri);
        } else if ("inputspwd".equalsIgnoreCase(action)) {
            toRouter(uri);
        } else if ("findpwd".equalsIgnoreCase(action)) {
            // onlyLoginUser counts as true only for the exact lowercase string "true". A missing
            // key gives null and therefore false.
            FindPwdHelper.getInstance().setOnlyLoginUser("true".equals(map.get("onlyLoginUser")));
            FindPwdHelper.getInstance().requestFindPwdUrl(mContext);
        } else if ("confirm".equalsIgnoreCase(action)) {
            toRouter(uri);
        } else {
            // Unrecognised actions report false, and each recognised branch above falls through to
            // return true.
            return false;
        }
        return true;
    }

    /**
     * Handles only the index action, which starts CollectActivity from the current activity.
     */
    protected boolean dealCollect(Uri uri, String action, Map<String, String> map) {
        if (isIndex(action)) {
            CollectActivity.start((Activity) mContext);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean dealUCLogin(Uri uri, String action, Map<String, String> map) {
        // Accepts just the login action and always opens the regular login screen, without the
        // quick-login checks used in dealUC.
        if ("login".equalsIgnoreCase(action)) {
            UCLoginRequest args = castBean(map, UCLoginRequest.class);
            UCLoginActivity.launch(mContext, args);
        } else {
            return false;
        }
        return true;
    }
}
