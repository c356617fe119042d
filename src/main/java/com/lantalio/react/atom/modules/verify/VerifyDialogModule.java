/*
 * Shows a VerifyDialog for an orgId sent from JS and returns its verification result through a
 * callback. show needs the current activity to be a FragmentActivity and the request to carry a
 * non-null orgId. It then dismisses any dialog already registered under FRAGMENT_TAG before
 * creating and showing a new one under that same tag. The dialog's onVerifyCode result is packed
 * into a map with code, message and sessionId keys and passed to the JS callback.
 */
package com.lantalio.react.atom.modules.verify;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.lantalio.patch.view.verify.dialog.VerifyDialog;

/**
 * <br>type: UI Module
 * <br>签名：
 * show(request: {orgId: string}, callback: (result) => void)
 * result = {
 * code: number,
 * message: string,
 * sessionId: string
 * }
 */
@ReactModule(name = "VerifyDialog")
public class VerifyDialogModule extends ReactContextBaseJavaModule {

    /**
     * Used both to find an earlier dialog and to show the new one, so a repeated call replaces the
     * earlier dialog.
     */
    public static final String FRAGMENT_TAG = "VerifyDialog";

    /**
     * Refreshed from the current activity on every show call.
     */
    private FragmentManager mFragmentManager;

    private static final String ARG_ORGID = "orgId";


    private static final String RES_CODE = "code";
    private static final String RES_SESSIONID = "sessionId";
    private static final String RES_MESSAGE = "message";
    private static final String RES_METHOD = "onVerifyCode";

    public VerifyDialogModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "VerifyDialog";
    }

    @ReactMethod
    public void show(ReadableMap request, final Callback response) {

        Activity currentActivity = getCurrentActivity();

        // A missing activity, or one that is not a FragmentActivity, ends the call without ever
        // invoking the callback.
        if (!(currentActivity instanceof FragmentActivity)) {
            return;
        }

        // A missing or null orgId likewise returns without invoking the callback.
        if (request == null || !request.hasKey(ARG_ORGID) || request.isNull(ARG_ORGID)) {
            return;
        }

        mFragmentManager = currentActivity.getFragmentManager();

        DialogFragment fragment = (DialogFragment) mFragmentManager.findFragmentByTag(FRAGMENT_TAG);

        // Dismissing the previous dialog first keeps repeated calls from stacking dialogs on top
        // of each other.
        if (fragment != null) {
            fragment.dismiss();
        }

        String orgId = request.getString(ARG_ORGID);

        VerifyDialog
                .create(orgId, new VerifyDialog.Callback() {
                    @Override
                    public void onVerifyCode(int code, String message, String sessionId) {
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putInt(RES_CODE, code);
                        writableMap.putString(RES_MESSAGE, message);
                        writableMap.putString(RES_SESSIONID, sessionId);
                        response.invoke(writableMap);
                    }
                })
                .show(mFragmentManager, FRAGMENT_TAG);
    }
}
