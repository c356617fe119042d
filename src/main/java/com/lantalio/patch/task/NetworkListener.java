package com.lantalio.patch.task;

/**
 * Hears one request's life through a PatchTaskCallback: start, then one of result
 * (onMsgSearchComplete), cache hit, error or cancel, then end; all on the main thread.
 */
public interface NetworkListener {

    void onNetStart(NetworkParam param);

    void onMsgSearchComplete(NetworkParam param);

    void onCacheHit(NetworkParam param);

    void onNetError(NetworkParam param);

    void onNetCancel(NetworkParam param);

    void onNetEnd(NetworkParam param);
}
