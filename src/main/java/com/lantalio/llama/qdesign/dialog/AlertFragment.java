/*
 * Wraps dialog creation in a DialogFragment so the dialog is rebuilt from the fragment's arguments
 * Bundle each time onCreateDialog runs. createDialog picks the platform AlertDialog when the
 * bundle has an "items" key, and otherwise the custom QAlertDialog. Title, message and button
 * labels come from fixed string keys; hex button colours are read only for QAlertDialog. The
 * fragment registers itself as the click listener and forwards clicks and dismissals to an
 * optional DialogCallback. The no-argument constructor leaves that callback null, so such a
 * fragment still shows its dialog but reports no events.
 */
package com.lantalio.llama.qdesign.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class AlertFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Target for forwarded clicks and dismissals; it stays null when the fragment comes from the
     * no-argument constructor, and every forward checks for that.
     */
    @Nullable
    private final QDRNDialogModule.DialogCallback listener;

    /**
     * Used when the framework re-instantiates the fragment; arguments survive that, but the
     * callback does not, so later events are dropped.
     */
    public AlertFragment() {
        this.listener = null;
    }

    /**
     * Stores args as the fragment arguments so onCreateDialog can rebuild the dialog from them.
     */
    @SuppressLint("ValidFragment")
    public AlertFragment(@Nullable QDRNDialogModule.DialogCallback listener, Bundle args) {
        this.listener = listener;
        setArguments(args);
    }

    /**
     * An "items" key selects the platform list dialog even when other keys are present; every
     * other bundle goes to QAlertDialog, which would ignore items anyway.
     */
    public static Dialog createDialog(Context activity, Bundle data, DialogInterface.OnClickListener listener) {
        if (data.containsKey("items")) {
            return buildAlertDialog(activity, data, listener);
        }
        return buildQAlertDialog(activity, data, listener);
    }

    /**
     * Only keys present in the bundle are applied; a missing "title" gives null, which
     * QAlertDialog hides and also treats as a cue to drop the message's top padding.
     */
    private static Dialog buildQAlertDialog(Context context, Bundle args, DialogInterface.OnClickListener listener) {
        QAlertDialog.Builder qAlertDialogBuilder = new QAlertDialog.Builder(context)
                .setTitle(args.getString("title"));
        if (args.containsKey("button_positive")) {
            String text = args.getString("button_positive");
            qAlertDialogBuilder.setPositiveButton(text, listener);
        }
        if (args.containsKey("button_neutral")) {
            String text = args.getString("button_neutral");
            qAlertDialogBuilder.setNeutralButton(text, listener);
        }
        if (args.containsKey("button_negative")) {
            String text = args.getString("button_negative");
            qAlertDialogBuilder.setNegativeButton(text, listener);
        }

        // Colours are parsed only when the string is non-empty; Color.parseColor throws
        // IllegalArgumentException on text it cannot read, and that exception escapes dialog
        // creation.
        if (args.containsKey("button_positive_text_color")) {
            String number = args.getString("button_positive_text_color");
            if (!TextUtils.isEmpty(number)) {
                qAlertDialogBuilder.setPositiveButtonTextColorRGB(Color.parseColor(number));
            }
        }

        if (args.containsKey("button_neutral_text_color")) {
            String number = args.getString("button_neutral_text_color");
            if (!TextUtils.isEmpty(number)) {
                qAlertDialogBuilder.setNeutralButtonTextColorRGB(Color.parseColor(number));
            }
        }

        if (args.containsKey("button_negative_text_color")) {
            String number = args.getString("button_negative_text_color");
            if (!TextUtils.isEmpty(number)) {
                qAlertDialogBuilder.setNegativeButtonTextColorRGB(Color.parseColor(number));
            }
        }

        if (args.containsKey("message")) {
            String message = args.getString("message");
            qAlertDialogBuilder.setMessage(message);
        }
        return qAlertDialogBuilder.create();
    }


    /**
     * All buttons and list items share one listener, so which is a list index from 0 upwards for
     * item taps and a negative BUTTON_ constant for buttons.
     */
    private static Dialog buildAlertDialog(Context context, Bundle args, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setTitle(args.getString("title"));

        if (args.containsKey("button_positive")) {
            String text = args.getString("button_positive");
            alertDialogBuilder.setPositiveButton(text, listener);
        }
        if (args.containsKey("button_negative")) {
            String text = args.getString("button_negative");
            alertDialogBuilder.setNegativeButton(text, listener);
        }
        if (args.containsKey("button_neutral")) {
            String text = args.getString("button_neutral");
            alertDialogBuilder.setNeutralButton(text, listener);
        }
        if (args.containsKey("message")) {
            String message = args.getString("message");
            alertDialogBuilder.setMessage(message);
        }
        if (args.containsKey("items")) {
            CharSequence[] items = args.getCharSequenceArray("items");
            alertDialogBuilder.setItems(items, listener);
        }
        return alertDialogBuilder.create();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilds from the stored arguments on every creation, including after recreation;
        // passing this routes every click through onClick below.
        return createDialog(getActivity(), getArguments(), this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (listener != null) {
            listener.onClick(dialogInterface, which);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismissal handling runs before the callback is told.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
