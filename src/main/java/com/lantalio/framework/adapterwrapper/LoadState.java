package com.lantalio.framework.adapterwrapper;

/**
 * The footer row of a LoadMoreAdapter: DONE offers the next page, LOADING waits for it, FAILED
 * offers a retry, DISABLE means there is nothing more.
 */
public enum LoadState {
    DONE, LOADING, FAILED, DISABLE
}
