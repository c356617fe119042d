/*
 * Adapts the hybrid layer's scheme dispatcher interface to the static SchemeDispatcher calls. URI
 * requests are forwarded as they are, and the batch ID is added as a bundle extra where needed.
 * Both Intent overloads are unsupported and throw.
 */
package com.lantalio.hy.browser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.util.scheme.IHySchemeDispatcher;

public class QSchemeDispatcher implements IHySchemeDispatcher {
    @Override
    public void sendScheme(Context context, String uri) {
        SchemeDispatcher.sendScheme(context, uri);
    }

    @Override
    public void sendScheme(Context context, String uri, Bundle bundle) {
        SchemeDispatcher.sendScheme(context, uri, bundle);
    }

    @Override
    public void sendScheme(Context context, String uri, Bundle bundle, int batchId) {
        // Copies the caller's bundle, or starts an empty one, so adding the batch ID never changes
        // the bundle that was passed in.
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        extras.putInt(SchemeDispatcher.BATCH_ID, batchId);
        SchemeDispatcher.sendScheme(context, uri, extras);
    }

    @Override
    public void sendScheme(Context context, Intent intent) {
        throw new UnsupportedOperationException();
    }
    @Override
    public void sendSchemeForResult(Context context, String uri, int requestCode) {
        // Requires an Activity context; any other Context fails this cast with ClassCastException
        // before anything is dispatched.
        SchemeDispatcher.sendSchemeForResult((Activity) context, uri, requestCode);
    }
    @Override
    public void sendSchemeForResult(Context context, String uri, int requestCode, Bundle bundle) {
        SchemeDispatcher.sendSchemeForResult((Activity) context, uri, requestCode, bundle);
    }
    @Override
    public void sendSchemeForResult(Context context, String uri, int requestCode, Bundle bundle, int batchId) {
        SchemeDispatcher.sendSchemeForResult((Activity) context, uri, requestCode, bundle, batchId);
    }

    @Override
    public void sendSchemeForResult(Context context, Intent intent, int requestCode) {
        throw new UnsupportedOperationException();
    }
}
