/*
 * Shared constants for the IM core (XMPP resource, line limits) plus a mutable static leave flag.
 */
package com.lantalio.imsdk.core.common;

public class CommonConfig
{
    public static final String XMPP_Resource = "P[BigIM]";
    public static final int DOWNLOAD_LINE_MAX = 100;
    public static final int UPLOAD_LINE_MAX = 10;
    public static boolean leave = false;
}
