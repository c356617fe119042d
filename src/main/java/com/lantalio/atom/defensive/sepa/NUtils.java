/*
 * The same JNI interface as ICUtils, backed by another native library; its synchronized methods
 * lock NUtils, so they never wait on ICUtils.
 */
package com.lantalio.atom.defensive.sepa;

public class NUtils {

    static {
        System.loadLibrary("qlogo_v++");
    }

    public static native String sepa(String data);

    public synchronized static native String cd();

    public synchronized static native void sfp(String fp);

    public static native String ep();

    public static native String jcd(int num);
}
