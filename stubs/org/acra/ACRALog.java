/* Stand-in for the modified ACRA's log (see ACRA.java): to Android's log. */
package org.acra;

import android.util.Log;

public class ACRALog {

    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
