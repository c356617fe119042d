package com.lantalio.core.basectx.interceptor;

import android.content.Context;
import android.content.Intent;

/**
 * Sees every intent that a page of the app starts; returns true when it took the intent over, so
 * the page doesn't start it.
 */
public interface IntentInterceptor {

    /** requestCode: the code the page asked the result for, -1 when it asked for none. */
    boolean intercept(Context context, Intent intent, int requestCode);
}
