/*
 * Opens the system dialer prefilled with a formatted number and, when a stat object is given,
 * records it through PhoneCallStat. The three shorter overloads fill in a PhoneFormatterCommon
 * and/or a null stat, then delegate to the four-argument form.
 */
package com.lantalio.qimsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantalio.qimsdk.utils.formatter.PhoneFormatterCommon;
import com.lantalio.tools.log.QLog;

public final class PhoneCall {

    protected static PhoneCall singleInstance = null;

    public static PhoneCall getInstance() {

        // The instance is created on the first call and reused by every later call.
        if (singleInstance == null) {
            singleInstance = new PhoneCall();
        }
        return singleInstance;
    }

    private PhoneCall() {
    }

    public void processCall(Context context, String phone) {
        processCall(context, phone, new PhoneFormatterCommon(), null);
    }

    public void processCall(Context context, String phone, IPhoneFormatter formatter) {

        processCall(context, phone, formatter, null);
    }

    public void processCall(Context context, String phone, AbsCallStat astat) {
        processCall(context, phone, new PhoneFormatterCommon(), astat);
    }

    public void processCall(Context context, String phone, IPhoneFormatter formatter, AbsCallStat astat) {
        try {
            // ACTION_DIAL only shows the number in the dialer; it does not place the call. The
            // stat is added only if startActivity returns normally.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(formatter.format(phone))));

            if (astat != null) {

                PhoneCallStat.getInstance().add(astat);
            }
        } catch (Exception e) {
            // Any exception, such as no activity able to handle the intent, is logged and
            // swallowed, so the stat is not recorded.
            QLog.e(e);
        }
    }

}
