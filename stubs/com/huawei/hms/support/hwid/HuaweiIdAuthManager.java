/*
 * Stand-in for the HUAWEI ID sign-in of Huawei Mobile Services, which no registry serves. There
 * is no HUAWEI ID here: the sign-in intent names the stand-in's own action, which nothing on this
 * machine answers, and a result counts as signed in only when it carries an authorization code.
 */
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public final class HuaweiIdAuthManager {

    public static final String ACTION_SIGN_IN = "com.huawei.hms.support.hwid.SIGN_IN";
    public static final String EXTRA_AUTHORIZATION_CODE = "authorizationCode";
    /** Status of a sign-in that ended without an account. */
    public static final int STATUS_NOT_SIGNED_IN = 1;

    private HuaweiIdAuthManager() {
    }

    public static Intent getSignInIntent(Context context) {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String code = data == null ? null : data.getStringExtra(EXTRA_AUTHORIZATION_CODE);
        if (code == null || code.isEmpty()) {
            return Task.failed(new ApiException(STATUS_NOT_SIGNED_IN));
        }
        return Task.succeeded(new AuthHuaweiId(code));
    }
}
