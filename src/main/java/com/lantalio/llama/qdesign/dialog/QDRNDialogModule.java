/*
 * A React Native module that opens a native alert on the current FragmentActivity. showAlert
 * copies the JS options into a Bundle under the fragment's key names, adds list items and the
 * cancelable flag, and shows an AlertFragment. A DialogCallback given to the fragment sends the
 * single answer back to JS. Without a FragmentActivity, errorCallback is called instead and
 * nothing is shown.
 */
package com.lantalio.llama.qdesign.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

/**
 * The qdesign alert of React Native pages: showAlert opens an AlertFragment (a list dialog when
 * items are given, else a QAlertDialog with up to three buttons and their colours) and answers the
 * call once, with ("buttonClicked", which) or ("dismissed").
 */
@ReactModule(name = QDRNDialogModule.NAME)
public class QDRNDialogModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QDDialogManagerAndroid";

    /**
     * Pairs of JS option name and Bundle key; every value, the colours included, is read with
     * getString.
     */
    private static final String[][] KEYS = {
            {"title", "title"}, {"message", "message"},
            {"buttonPositive", "button_positive"}, {"buttonNegative", "button_negative"},
            {"buttonNeutral", "button_neutral"},
            {"buttonPositiveTextColor", "button_positive_text_color"},
            {"buttonNegativeTextColor", "button_negative_text_color"},
            {"buttonNeutralTextColor", "button_neutral_text_color"},
    };

    public QDRNDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void showAlert(ReadableMap options, Callback errorCallback, Callback actionCallback) {
        Activity activity = getCurrentActivity();
        if (!(activity instanceof FragmentActivity)) {
            errorCallback.invoke("Tried to show an alert while not attached to an Activity");
            return;
        }
        Bundle args = new Bundle();
        for (String[] key : KEYS) {
            // Options the JS call leaves out are left out of the Bundle too.
            if (options.hasKey(key[0])) {
                args.putString(key[1], options.getString(key[0]));
            }
        }
        if (options.hasKey("items")) {
            ReadableArray items = options.getArray("items");
            // List items are copied in order as text.
            CharSequence[] texts = new CharSequence[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = items.getString(i);
            }
            args.putCharSequenceArray("items", texts);
        }
        AlertFragment fragment = new AlertFragment(new DialogCallback(actionCallback), args);
        // Without this option, the fragment keeps its default cancelable setting.
        if (options.hasKey("cancelable")) {
            fragment.setCancelable(options.getBoolean("cancelable"));
        }
        // The module name also serves as the fragment tag.
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), NAME);
    }

    /** Answers the JS call once: the first button tap, or the dismissal. */
    public static class DialogCallback implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        private final Callback mCallback;
        /**
         * A React Native callback permits only one invocation, and a tap that closes the dialog
         * also triggers onDismiss. This flag lets only the first of the two answer, and which is
         * passed on as the dialog gives it.
         */
        private boolean mAnswered;

        public DialogCallback(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!mAnswered) {
                mAnswered = true;
                mCallback.invoke("buttonClicked", which);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!mAnswered) {
                mAnswered = true;
                mCallback.invoke("dismissed");
            }
        }
    }
}
