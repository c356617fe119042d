package com.lantalio.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantalio.core.basectx.interceptor.IntentInterceptor;
import com.lantalio.router.core.QRouter;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.processor.RouterProcessor;

/**
 * Hands a page's scheme intents (a VIEW of a uri, with no screen named) to the router when it
 * knows a route for the uri; the others start as usual.
 */
public class QunarIntentInterceptor implements IntentInterceptor {

    @Override
    public boolean intercept(Context context, Intent intent, int requestCode) {
        Uri uri = intent.getData();
        if (intent.getComponent() != null || uri == null || uri.getScheme() == null
                || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return false;
        }
        QRouter router;
        try {
            router = QRouter.getInstance();
        } catch (IllegalStateException e) {
            // the router is set up by a start-up task that has not run yet
            return false;
        }
        if (router.getRouterCenter().find(uri) == null) {
            return false;
        }
        RouterParams params = new RouterParams(uri);
        params.setBundle(intent.getExtras());
        params.setFlags(intent.getFlags());
        params.setRequestCode(requestCode);
        new RouterProcessor().setFromContext(new RouterContext(context)).setRouterParams(params).process();
        return true;
    }
}
