/*
 * Stand-in for the push SDK's receiver of a tapped notification (the SDK isn't in the tree). The
 * app's notifications (a pushed chat message, the message box, a common push) broadcast
 * com.lantalio.atom.push.notify with the link to open in the extra "url"; this opens that link as a
 * page of the app sends one: through the router when it knows the link, else as a plain link that
 * the manifest's screens take.
 */
package com.lantalio.atom.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.interceptor.IntentInterceptorManager;

public class PushNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!IntentInterceptorManager.getInstance().intercept(context, link)) {
            SchemeDispatcher.sendScheme(context, url);
        }
    }
}
