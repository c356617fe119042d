package com.lantalio.core.basectx.interceptor;

import android.content.Context;
import android.content.Intent;

/**
 * Holds the app's IntentInterceptor; QFragmentActivity asks it before starting an intent.
 */
public class IntentInterceptorManager {

    private static final IntentInterceptorManager INSTANCE = new IntentInterceptorManager();

    private volatile IntentInterceptor interceptor;

    public static IntentInterceptorManager getInstance() {
        return INSTANCE;
    }

    public void setIntentInterceptor(IntentInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public boolean intercept(Context context, Intent intent) {
        return intercept(context, intent, -1);
    }

    /** requestCode: the code the page asked the result for, -1 when it asked for none. */
    public boolean intercept(Context context, Intent intent, int requestCode) {
        IntentInterceptor i = interceptor;
        return i != null && intent != null && i.intercept(context, intent, requestCode);
    }
}
