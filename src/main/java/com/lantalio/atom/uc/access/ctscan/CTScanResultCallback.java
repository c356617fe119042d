/*
 * Reports a scan's result model on completion, or its cancellation, each with an Activity.
 */
package com.lantalio.atom.uc.access.ctscan;

import android.app.Activity;

public interface CTScanResultCallback {
    void onComplete(Activity context, CTScanResultModel ctScanResultModel);

    void onCancel(Activity context);
}
