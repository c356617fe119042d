package com.lantalio.pay.inner.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

/**
 * Starts a cashier request that may have no listener (a log the cashier sends and forgets).
 */
public class RequestEx {

    public static AbsConductor startRequestEx(PatchTaskCallback callback, NetworkParam networkParam) {
        return Request.startRequest(callback, networkParam);
    }
}
