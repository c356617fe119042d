// Stand-in for the MSA device-id SDK (com.bun.*). There is no vendor id service here: every device
// is answered as not supported (code 1008612), and the listener hears so with no ids.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return 1008612;
    }
}
