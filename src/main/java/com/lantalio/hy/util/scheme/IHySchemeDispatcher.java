/*
 * Contract for whatever opens the app's scheme links. A link is given either as a string or as a
 * ready Intent, with an optional Bundle and an int batchId. The ForResult variants add a
 * requestCode, so the result can be matched when it comes back.
 */
package com.lantalio.hy.util.scheme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app's own scheme links that pages navigate to.
 */
public interface IHySchemeDispatcher {
    void sendScheme(Context context, String uri);

    void sendScheme(Context context, String uri, Bundle bundle);

    void sendScheme(Context context, String uri, Bundle bundle, int batchId);

    void sendScheme(Context context, Intent intent);

    /**
     * The requestCode is passed through to identify the reply, as with startActivityForResult.
     */
    void sendSchemeForResult(Context context, String uri, int requestCode);

    void sendSchemeForResult(Context context, String uri, int requestCode, Bundle bundle);

    void sendSchemeForResult(Context context, String uri, int requestCode, Bundle bundle, int batchId);

    void sendSchemeForResult(Context context, Intent intent, int requestCode);
}
