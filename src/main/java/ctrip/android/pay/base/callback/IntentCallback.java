/*
 * Callback that receives an Android Intent handed to it by the caller.
 */
package ctrip.android.pay.base.callback;

import android.content.Intent;

public interface IntentCallback {
    void accept(Intent intent);
}
