package com.cyvabex.core.base;

/**
 * Resolves the resource uris of React bundles.
 */
public class YResourceUriHelper {

    public interface Executor {
    }
}
