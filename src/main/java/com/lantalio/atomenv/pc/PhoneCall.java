/*
 * Opens the dialer with a number through an ACTION_DIAL intent, and records in PhoneCallStat each
 * number the dialer was started for.
 */
package com.lantalio.atomenv.pc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantalio.tools.log.QLog;

/**
 * Opens the dialer with a number.
 */
public class PhoneCall {

    private static final PhoneCall INSTANCE = new PhoneCall();

    public static PhoneCall getInstance() {
        return INSTANCE;
    }

    public void processCall(Context context, String phone) {
        if (context == null || phone == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            // Recorded only after startActivity returns, so a number that no dialer could take is
            // logged and not counted.
            PhoneCallStat.getInstance().add(phone);
        } catch (ActivityNotFoundException e) {
            QLog.e(e);
        }
    }
}
