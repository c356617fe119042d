/*
 * Receives the Result of a route in a single call.
 */
package com.lantalio.router.callback;

import com.lantalio.router.data.Result;

public interface ResultCallback {
    void onResult(Result result);
}
