package com.lantalio.ochatsdk.util;

/**
 * An item that takes in a newer copy of itself (e.g. a session row updated by a push).
 */
public interface IMerging<T> {
    void merge(T from);
}
