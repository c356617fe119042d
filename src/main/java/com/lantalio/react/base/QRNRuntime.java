package com.lantalio.react.base;

/**
 * Holds the process-wide React Native configuration that ReactSdk.init sets, for the host's
 * classes to read.
 */
public class QRNRuntime {
    private static final QRNRuntime INSTANCE = new QRNRuntime();

    private volatile QRNConfigure mQRNConfigure;

    private QRNRuntime() {
    }

    public static QRNRuntime getInstance() {
        return INSTANCE;
    }

    public void setQRNConfigure(QRNConfigure configure) {
        mQRNConfigure = configure;
    }

    public QRNConfigure getQRNConfigure() {
        return mQRNConfigure;
    }
}
