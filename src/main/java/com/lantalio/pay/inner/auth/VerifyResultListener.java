/*
 * Callback through which AuthVerifyManager reports a finished or skipped verification.
 */
package com.lantalio.pay.inner.auth;

import android.os.Bundle;

public interface VerifyResultListener {

    void verifyComplete(String pwdConfirmType, Bundle data);

    void verifyIgnored();
}
