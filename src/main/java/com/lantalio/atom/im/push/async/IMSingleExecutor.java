package com.lantalio.atom.im.push.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one thread on which the push database is read and written, so that its tasks never overlap.
 */
public class IMSingleExecutor {

    public static final Executor IM_DB_SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();
}
