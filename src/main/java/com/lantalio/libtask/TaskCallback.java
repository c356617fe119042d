package com.lantalio.libtask;

/**
 * Hears a conductor's life: start, request, then one of result, error, cancel or cache hit, then
 * end. ChiefGuard calls it on the main thread; the flag is true when the call comes from the
 * cache.
 */
public interface TaskCallback<T extends AbsConductor> {

    void onMsgStart(T conductor, boolean fromCache);

    void onMsgRequest(T conductor, boolean fromCache);

    void onMsgProgress(T conductor, boolean fromCache);

    void onMsgResult(T conductor, boolean fromCache);

    void onMsgCacheHit(T conductor, boolean fromCache);

    void onMsgError(T conductor, boolean fromCache);

    void onMsgCancel(T conductor, boolean fromCache);

    void onMsgEnd(T conductor, boolean fromCache);
}
