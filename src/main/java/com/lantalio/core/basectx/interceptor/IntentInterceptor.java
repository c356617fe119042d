package com.lantalio.core.basectx.interceptor;

import android.content.Context;
import android.content.Intent;

/**
 * Sees every intent that a page of the app starts; returns true when it took the intent over, so
 * the page doesn't start it.
 */
public interface IntentInterceptor {

    boolean intercept(Context context, Intent intent);
}
