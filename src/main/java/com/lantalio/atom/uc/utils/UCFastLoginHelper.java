package com.lantalio.atom.uc.utils;

import android.app.Activity;
import android.content.Context;

import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.core.basectx.SchemeDispatcher;

/**
 * Sends the user to the login page (the user-centre login link) when a request finds the login
 * expired: new Builder(activity, loginType, forResult).build().sendFastLogin().
 */
public class UCFastLoginHelper {

    private final Context context;
    private final int loginType;
    private final boolean forResult;
    private final int requestCode;

    private UCFastLoginHelper(Builder builder) {
        this.context = builder.context;
        this.loginType = builder.loginType;
        this.forResult = builder.forResult;
        this.requestCode = builder.requestCode;
    }

    /**
     * Opens the login page of the given login type; for a result, it comes back to the activity
     * under the request code.
     */
    public void sendFastLogin() {
        String url = UCSchemeConstants.UC_SCHEME_LOGIN_WITH_TYPE + loginType;
        if (forResult && context instanceof Activity) {
            SchemeDispatcher.sendSchemeForResult((Activity) context, url, requestCode);
        } else {
            SchemeDispatcher.sendScheme(context, url);
        }
    }

    public static class Builder {
        private final Context context;
        private final int loginType;
        private final boolean forResult;
        private int requestCode;

        /** The request code is the login type unless setRequestCode says otherwise. */
        public Builder(Context context, int loginType, boolean forResult) {
            this.context = context;
            this.loginType = loginType;
            this.forResult = forResult;
            this.requestCode = loginType;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** The login page opens in its default scene, which is what the plain link gives. */
        public Builder withDefaultScene() {
            return this;
        }

        public UCFastLoginHelper build() {
            return new UCFastLoginHelper(this);
        }
    }
}
