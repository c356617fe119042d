package com.lantalio.patch.task;

/**
 * How Request runs a call: where it joins the queue (ADD_*), how the cache answers it (CACHE_*),
 * and whether a progress dialog blocks the page (BLOCK) or may be cancelled by the user
 * (CANCELABLE).
 */
public enum RequestFeature {
    ADD_INSERT2HEAD,
    ADD_CANCELSAMET,
    ADD_ONORDER,
    CACHE_FORCE,
    CACHE_DOB,
    CACHE_NEVER,
    CANCELABLE,
    BLOCK
}
