/*
 * Process-wide singleton, created eagerly in a static initializer, that holds the Application and
 * an IEnv given to init and forwards each identifier getter to that IEnv. The getters and the
 * environment checks dereference these fields without null checks, so init must run before any of
 * them. convertEnvType maps the older QEnvironment enum onto EnvType.
 */
package com.lantalio.react.env;

import android.app.Application;
import android.content.Context;

public class QGlobalEnv {

    public enum QEnvironment {
        DEV, BETA, RELEASE
    }

    private Application mApplication;
    /**
     * volatile so an IEnv set by init on one thread is seen by readers on other threads;
     * mApplication has no such guarantee.
     */
    private volatile IEnv mEnvInterface;

    private static QGlobalEnv qGlobalEnv;

    static {
        qGlobalEnv = new QGlobalEnv();
    }

    public static QGlobalEnv getInstance() {
        return qGlobalEnv;
    }

    public static EnvType convertEnvType(QEnvironment envType) {
        switch (envType) {
            case RELEASE:
                return EnvType.RELEASE;
            case BETA:
                return EnvType.BETA;
            case DEV:
                return EnvType.DEV;
        }
        // A null argument never gets here: switching on a null enum throws NullPointerException
        // first.
        throw new IllegalStateException("Can't convert old env type!");
    }

    public void init(Application application, IEnv ienv) {
        this.mApplication = application;
        this.mEnvInterface = ienv;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getContext() {
        // Returns the Application's base context, not the Application object itself.
        return mApplication.getBaseContext();
    }

    /**
     * get Application Id
     *
     * @return productId
     */
    public String getPid() {
        return mEnvInterface.getPid();
    }

    public String getVid() {
        return mEnvInterface.getVid();
    }

    public String getUid() {
        return mEnvInterface.getUid();
    }

    public String getUUid() {
        return mEnvInterface.getUUid();
    }

    public String getGid() {
        return mEnvInterface.getGid();
    }

    public String getCid() {
        return mEnvInterface.getCid();
    }

    public String getMac() {
        return mEnvInterface.getMac();
    }

    public String getSid() {
        return mEnvInterface.getSid();
    }

    public String getUserId() {
        return mEnvInterface.getUserId();
    }

    public String getScheme() {
        return mEnvInterface.getScheme();
    }

    public String getFingerPrint() {
        return mEnvInterface.getFingerPrint();
    }

    public boolean isRelease() {
        return mEnvInterface.getType() == EnvType.RELEASE;
    }

    public boolean isBeta() {
        return mEnvInterface.getType() == EnvType.BETA;
    }

    public boolean isDev() {
        return mEnvInterface.getType() == EnvType.DEV;
    }

    public boolean isNativeDebug() { // local debug、remote debug，除去release之外都算debug包
        return !isRelease();
    }

    public EnvType getEnvType() {
        return mEnvInterface.getType();
    }
}
