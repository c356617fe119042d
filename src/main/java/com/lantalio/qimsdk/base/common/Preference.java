/*
 * Holds the logged-in chat user's session values: ids, display names, token, verify key, resource,
 * capability result, a merchant flag and a server time difference. Each field except qvt is read
 * and written only through a plain getter and setter, with no checks, copying or locking. Until
 * set, the strings are null, serverTimeDiff is 0 and merchants is false. qvt is a public field
 * with no accessor, so callers read and assign it directly.
 */
package com.lantalio.qimsdk.base.common;

/**
 * The logged-in chat user's session values that CurrentPreference holds.
 */
public class Preference {
    private String userId;
    private long serverTimeDiff;
    private String token;
    private String verifyKey;
    private String name;
    private String fullUserid;
    private String fullName;
    private String resource;
    private String capabilityResult;
    private boolean merchants;
    public String qvt;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getServerTimeDiff() {
        return serverTimeDiff;
    }

    public void setServerTimeDiff(long serverTimeDiff) {
        this.serverTimeDiff = serverTimeDiff;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullUserid() {
        return fullUserid;
    }

    public void setFullUserid(String fullUserid) {
        this.fullUserid = fullUserid;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getCapabilityResult() {
        return capabilityResult;
    }

    public void setCapabilityResult(String capabilityResult) {
        this.capabilityResult = capabilityResult;
    }

    public boolean isMerchants() {
        return merchants;
    }

    public void setMerchants(boolean merchants) {
        this.merchants = merchants;
    }
}
