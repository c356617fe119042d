/*
 * Keeps the session values of the current user in one process-wide instance that delegates to a
 * replaceable Preference holder. Most accessors read or write Preference fields directly. Only the
 * full user id is also written to DataUtils preferences, and getPreferenceUserId falls back to
 * that stored copy when the in-memory value is empty. binded and back sit outside Preference, and
 * getResource replaces an empty resource with a fixed placeholder.
 */
package com.lantalio.qimsdk.base.common;

import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.utils.DataUtils;
import com.lantalio.tools.log.QLog;

public class CurrentPreference {
    /**
     * Eager static instance returned by getInstance; the public constructor still allows separate
     * instances with their own Preference.
     */
    private static final CurrentPreference instance = new CurrentPreference();

    /**
     * binded and back live on this object, not in Preference, so setPreference leaves them
     * unchanged.
     */
    private boolean binded;

    private boolean back = false;

    private Preference preference;

    public CurrentPreference() {
        this.preference = new Preference();
    }

    public static CurrentPreference getInstance() {
        return instance;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public void setUserid(String userid) {
        this.preference.setUserId(userid);
    }

    public String getUserid() {
        return this.preference.getUserId();
    }

    public long getServerTimeDiff() {
        return this.preference.getServerTimeDiff();
    }

    public void setServerTimeDiff(long serverTimeDiff) {
        this.preference.setServerTimeDiff(serverTimeDiff);;
    }

    public void setToken(String token) {
        this.preference.setToken(token);
    }

    public String getToken() {
        return this.preference.getToken();
    }

    public void setVerifyKey(String verifyKey) {
        this.preference.setVerifyKey(verifyKey);
    }

    public String getVerifyKey() {
        return this.preference.getVerifyKey();
    }

    public void setUserName(String username) {
        this.preference.setName(username);
    }

    public String getUserName() {
        return this.preference.getName();
    }

    /**
     * Writes the value both in memory and to DataUtils preferences under the key fullname, so
     * getPreferenceUserId can recover it after the Preference object is replaced.
     */
    public void setPreferenceUserId(String fullusername) {
        this.preference.setFullUserid(fullusername);
        DataUtils.getInstance(QApplication.getContext()).putPreferences("fullname", fullusername);
    }

    public String getPreferenceUserId() {
        // A null or empty in-memory value triggers the fallback to the stored fullname, default
        // empty. For example, after setPreference(new Preference()) the in-memory value is empty
        // and the stored one is returned.
        if (TextUtils.isEmpty(this.preference.getFullUserid())) {
            return DataUtils.getInstance(QApplication.getContext()).getPreferences("fullname", "");
        } else {
            return this.preference.getFullUserid();
        }
    }


    public String getFullName() {
        return this.preference.getFullName();
    }

    public void setFullName(String fullName) {
        this.preference.setFullName(fullName);
    }

    public String getResource() {
        // An empty or null resource is logged and returned as the fixed text
        // android_resource_null, so this getter never returns an empty resource.
        if (TextUtils.isEmpty(this.preference.getResource())) {
            QLog.i("检测到resource为空:");
            return "android_resource_null";
        }
        return this.preference.getResource();
    }

    public void setResource(String resource) {
        this.preference.setResource(resource);
    }

    public String getCapabilityResult() {
        return this.preference.getCapabilityResult();
    }

    public void setCapabilityResult(String capabilityResult) {
        this.preference.setCapabilityResult(capabilityResult);
    }

    public boolean isMerchants() {
        return this.preference.isMerchants();
    }

    public void setMerchants(boolean merchants) {
        this.preference.setMerchants(merchants);
    }

    /**
     * qvt is read and written as a public field of Preference, without accessors.
     */
    public void setQvt(String qvt) {
        this.preference.qvt = qvt;
    }

    public String getQvt() {
        return this.preference.qvt;
    }

    public boolean isBinded() {
        return binded;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }

    /**
     * Returns the live object, so changes made through it are seen by every delegating getter
     * here.
     */
    public Preference getPreference() {
        return preference;
    }

    /**
     * Replaces all Preference-backed values at once; the argument must be non-null because every
     * delegating accessor dereferences it.
     */
    public void setPreference(Preference preference) {
        this.preference = preference;
    }

    /**
     * Plain holder of session values. Its only persisted copy is the fullname key written by
     * CurrentPreference.setPreferenceUserId.
     */
    public static class Preference {
        private String userId;

        private String fullUserid;

        private String fullName;

        private String name;

        private String token;

        private String verifyKey;

        private String resource;

        private boolean merchants;

        private long serverTimeDiff;

        private String capabilityResult;

        /**
         * isRememberMe and qvt are public fields used without accessors; isRememberMe defaults to
         * true.
         */
        public boolean isRememberMe;

        public String qvt;



        /**
         * Sets every string field to empty except capabilityResult, which stays null; merchants
         * keeps its default of false.
         */
        public Preference() {
            this.userId = "";
            this.fullUserid = "";
            this.fullName = "";
            this.name = "";
            this.token = "";
            this.verifyKey = "";
            this.resource = "";
            this.serverTimeDiff = 0;
            this.isRememberMe = true;
            this.qvt = "";
        }

        /**
         * Server time offset, 0 by default; this class stores it without applying it.
         */
        public long getServerTimeDiff() {
            return serverTimeDiff;
        }

        public void setServerTimeDiff(long serverTimeDiff) {
            this.serverTimeDiff = serverTimeDiff;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public boolean isMerchants() {
            return merchants;
        }

        public void setMerchants(boolean merchants) {
            this.merchants = merchants;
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

        public String getFullUserid() {
            return fullUserid;
        }

        public void setFullUserid(String fullUserid) {
            this.fullUserid = fullUserid;
        }

        public String getCapabilityResult() {
            return capabilityResult;
        }

        public void setCapabilityResult(String capabilityResult) {
            this.capabilityResult = capabilityResult;
        }
    }

}
