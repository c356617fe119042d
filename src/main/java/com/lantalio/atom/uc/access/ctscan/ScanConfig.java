/*
 * Holds one process-wide ScanViewProvider in a static field. It must be set before getViewProvider
 * is used, which otherwise returns null.
 */
package com.lantalio.atom.uc.access.ctscan;

import android.app.Activity;

public final class ScanConfig {

    private static ScanViewProvider viewProvider;

    public static void setViewProvider(ScanViewProvider vp) {
        viewProvider = vp;
    }

    public static ScanViewProvider getViewProvider() {
        return viewProvider;
    }

    public interface ScanViewProvider {
        void scanFromCamera(Activity context, String cardType, CTScanParamsModel model);
    }
}
