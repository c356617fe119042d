package com.lantalio.hy.plugin.share;

/**
 * The outcome of a share, as JSON text.
 */
public interface IShareCallback {
    void success(String result);

    void fail(String result);
}
