package com.lantalio.atom.attemper.adbacktoast;

import java.io.Serializable;

/**
 * Asks whether to show the "back to the app that opened us" bar: the opening app, its link and
 * the whole link the app was opened with.
 */
public class AdFloatViewParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String channelApp;
    public String partnerLink;
    public String theWholeLink;
}
