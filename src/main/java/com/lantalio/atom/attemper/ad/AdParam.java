package com.lantalio.atom.attemper.ad;

import java.io.Serializable;

/**
 * Body of the splash ad requests: b holds the ad's own parameters, c the client's, both as JSON.
 */
public class AdParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String b;
    public String c;
}
