/*
 * A non-cancelable alert dialog fragment, configured through chained setters for its message and
 * up to two buttons, then shown with showDialog. The setters only store values that onCreateDialog
 * reads later, so they must be called before the dialog is shown.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.atom.meglive.facelib.R;

import java.lang.reflect.Field;

public class SimpleDialog extends DialogFragment {

    private String message;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(
                        R.string.facelib_dialog_title)
                .setMessage(message);
        // A button is added only when its text is non-empty, so null or "" leaves it out.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        // Back presses and outside touches do not dismiss the dialog; the user must pick a button.
        setCancelable(false);
        return builder.create();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    public final SimpleDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public final SimpleDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public final SimpleDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    /**
     * Sets, through reflection, the dismissed and shown-by-me flags that DialogFragment.show sets
     * before adding itself. If a field is not found, the error is printed and the dialog is still
     * added.
     */
    public final void showDialog(FragmentManager fragmentManager) {
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, "SimpleDialog");
        // commitAllowingStateLoss lets the dialog be added even after the Activity has saved its
        // state, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }
}
