package com.cyvabex.core.base;

/**
 * Where a React instance core stands: not created, ready for use, spoiled by use (not to be
 * shared again), or failed.
 */
public enum YInstanceState {
    None,
    Ready,
    Dirty,
    Error
}
