package com.lantalio.hy.res.model;

/**
 * A request entry that asks the server about packages as a whole (hybridId "all") rather than
 * about one installed package.
 */
public class SpecialCurrentHybridInfo extends HybridInfo {
    private static final long serialVersionUID = 1L;
}
