/*
 * Holds one process-wide set of dev-build overrides (service urls, ids and schemes) as strings
 * that any thread may set and read. Nothing is set at construction, so each getter returns null
 * until its setter has run.
 */
package com.lantalio.atomenv.env.debug;

/**
 * The values a dev build uses in place of the release ones (see GlobalEnv).
 */
public class DevelopSetting {

    private static final DevelopSetting INSTANCE = new DevelopSetting();

    /**
     * Volatile so that a value set on one thread is seen by reads on others. Each field is set on
     * its own, so a reader may see some fields updated and others not yet.
     */
    private volatile String hotDogUrl;
    private volatile String payUrl;
    private volatile String vid;
    private volatile String pid;
    private volatile String uid;
    private volatile String scheme;
    private volatile String schemeWap;

    public static DevelopSetting getInstance() {
        return INSTANCE;
    }

    public String getHotDogUrl() {
        return hotDogUrl;
    }

    public void setHotDogUrl(String hotDogUrl) {
        this.hotDogUrl = hotDogUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getSchemeWap() {
        return schemeWap;
    }

    public void setSchemeWap(String schemeWap) {
        this.schemeWap = schemeWap;
    }
}
