package com.lantalio.core.basectx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lantalio.module.QRouterParams;
import com.lantalio.router.core.QRouter;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.processor.RouterProcessor;
import com.lantalio.tools.log.QLog;

/**
 * Opens the screen that a scheme url (qunaraphone://…, or an http url that a screen of the app
 * handles) names: a VIEW intent for the url, kept inside this app, with the extras given.
 */
public class SchemeDispatcher {

    public static final String BATCH_ID = "batchId";

    private static Intent intentOf(Context context, String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            QLog.e("SchemeDispatcher", "no screen for " + intent.getData());
            return false;
        }
    }

    public static void sendScheme(Context context, String url) {
        sendScheme(context, url, (Bundle) null);
    }

    public static void sendScheme(Context context, String url, Bundle extras) {
        if (context != null) {
            start(context, intentOf(context, url, extras));
        }
    }

    /** flags (Intent.FLAG_ACTIVITY_…) are added to the intent. */
    public static void sendScheme(Context context, String url, int flags) {
        sendScheme(context, url, null, false, flags);
    }

    /** With clearStack, the screen opens on top of a cleared task. */
    public static void sendScheme(Activity activity, String url, boolean clearStack) {
        if (clearStack) {
            sendSchemeAndClearStack(activity, url);
        } else {
            sendScheme(activity, url);
        }
    }

    /** flags are added to the intent; with clearStack the screen opens on top of a cleared task. */
    public static void sendScheme(Context context, String url, Bundle extras, boolean clearStack, int flags) {
        if (context == null) {
            return;
        }
        Intent intent = intentOf(context, url, extras);
        intent.addFlags(flags);
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        start(context, intent);
    }

    /** From a context that isn't an activity the screen opens without a result. */
    public static void sendSchemeForResult(Context context, String url, int requestCode) {
        if (context instanceof Activity) {
            sendSchemeForResult((Activity) context, url, requestCode, null);
        } else {
            sendScheme(context, url);
        }
    }

    public static void sendScheme(Fragment fragment, String url) {
        sendScheme(fragment, url, null);
    }

    public static void sendScheme(Fragment fragment, String url, Bundle extras) {
        if (fragment != null && fragment.getActivity() != null) {
            sendScheme(fragment.getActivity(), url, extras);
        }
    }

    /** Opens the url's page as the only one: the pages open before it close. */
    public static void sendSchemeAndClearStack(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = intentOf(context, url, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start(context, intent);
    }

    public static void sendSchemeForResult(Activity activity, String url, int requestCode) {
        sendSchemeForResult(activity, url, requestCode, null);
    }

    public static void sendSchemeForResult(Activity activity, String url, int requestCode, Bundle extras) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(intentOf(activity, url, extras), requestCode);
        } catch (ActivityNotFoundException e) {
            QLog.e("SchemeDispatcher", "no screen for " + url);
        }
    }

    public static void sendSchemeForResult(Activity activity, String url, int requestCode, Bundle extras,
            int batchId) {
        Bundle all = extras == null ? new Bundle() : new Bundle(extras);
        all.putInt(BATCH_ID, batchId);
        sendSchemeForResult(activity, url, requestCode, all);
    }

    /**
     * Through the router when it knows a route for the params' uri, the params' callback told of
     * its progress and result; else as a VIEW intent of the uri and the params' extras.
     */
    public static void sendSchemeForResult(Activity activity, QRouterParams params, int requestCode) {
        if (activity == null || params == null) {
            return;
        }
        params.setRequestCode(requestCode);
        QRouter router = null;
        try {
            router = QRouter.getInstance();
        } catch (IllegalStateException e) {
            // the router is set up by a start-up task that has not run yet
        }
        if (router == null || router.getRouterCenter().find(params.getUri()) == null) {
            sendSchemeForResult(activity, String.valueOf(params.getUri()), requestCode, params.getBundle());
            return;
        }
        new RouterProcessor().setFromContext(new RouterContext(activity)).setRouterParams(params)
                .setCallback(params.getRouterCallback()).process();
    }

    /** From a route: the result goes to the page or fragment that the route came from. */
    public static void sendSchemeForResult(RouterContext context, String url, int requestCode) {
        if (context != null && context.getRealContext() != null) {
            context.startActivityForResult(intentOf(context.getRealContext(), url, null), requestCode, null);
        }
    }

    public static void sendSchemeForResult(Fragment fragment, String url, int requestCode) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        try {
            fragment.startActivityForResult(intentOf(fragment.getActivity(), url, null), requestCode);
        } catch (ActivityNotFoundException e) {
            QLog.e("SchemeDispatcher", "no screen for " + url);
        }
    }
}
