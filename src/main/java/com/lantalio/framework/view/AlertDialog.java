package com.lantalio.framework.view;

import android.content.Context;

/**
 * The app's alert dialog: the platform one, in the app's theme.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
