/*
 * Supplies the identifiers and the DEV, BETA or RELEASE environment type that QGlobalEnv reads and
 * forwards.
 */
package com.lantalio.react.env;

public interface IEnv {
    

    String getPid();
    

    String getVid();
    String getUid();
    String getUUid();

    String getGid();
    String getCid();
    String getMac();
    String getSid();
    String getUserId();
    String getScheme();
    String getFingerPrint();

    EnvType getType();
}
