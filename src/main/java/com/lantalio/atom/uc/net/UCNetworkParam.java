package com.lantalio.atom.uc.net;

import android.os.Handler;

import com.lantalio.patch.task.NetworkParam;

/**
 * The NetworkParam of a plain HTTP request of the user centre: it also keeps the conductor that
 * runs it, the handler its answer is posted on and the raw body of the answer.
 */
public class UCNetworkParam extends NetworkParam {
    private static final long serialVersionUID = 1L;

    public transient UCNetCrossConductor conductor;
    public transient Handler handler;
    public byte[] originBody;
}
