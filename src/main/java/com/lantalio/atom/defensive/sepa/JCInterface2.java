/*
 * Same native method set as JCInterface but bound to a separate library; cd and sfp lock on this
 * class.
 */
package com.lantalio.atom.defensive.sepa;

public class JCInterface2 {

    static {
        System.loadLibrary("turbo");
    }

    public static synchronized native String cd();
    public static synchronized native void sfp(String value);
    public static native String jcd(int code);
    public static native String sepa(String input);
    public static native String ep();

}
