/*
 * JNI bindings loaded from a native library at class init; cd and sfp are synchronized on this
 * class, so calls to them never overlap.
 */
package com.lantalio.atom.defensive.sepa;

public class ICUtils {

    static {
        System.loadLibrary("banana");
    }

    public static native String sepa(String data);

    public synchronized static native String cd();

    public synchronized static native void sfp(String fp);

    public static native String ep();

    public static native String jcd(int num);
}
