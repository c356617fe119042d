/*
 * A process-wide holder for one IHySchemeDispatcher, so code that needs to open links can reach
 * whichever implementation was last set.
 */
package com.lantalio.hy.util.scheme;

/**
 * Holds the scheme dispatcher that QBrowserInit installs.
 */
public class SchemeDispatcherControler {
    private static final SchemeDispatcherControler INSTANCE = new SchemeDispatcherControler();

    private IHySchemeDispatcher hySchemeDispatcher;

    public static SchemeDispatcherControler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null until setHySchemeDispatcher has been called, so callers must check the result.
     */
    public IHySchemeDispatcher getHySchemeDispatcher() {
        return hySchemeDispatcher;
    }

    /**
     * Replaces any earlier dispatcher; the field is not synchronized.
     */
    public void setHySchemeDispatcher(IHySchemeDispatcher hySchemeDispatcher) {
        this.hySchemeDispatcher = hySchemeDispatcher;
    }
}
