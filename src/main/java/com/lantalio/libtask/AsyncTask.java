/*
 * Gives libtask its own AsyncTask type, adding nothing to Android's.
 */
package com.lantalio.libtask;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
