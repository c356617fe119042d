/*
 * Dismisses a dialog when one is given; a null dialog is ignored.
 */
package com.lantalio.paylib.utils;

import android.content.DialogInterface;

public class ViewHelper {

    public static void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
