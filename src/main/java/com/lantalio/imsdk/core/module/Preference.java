package com.lantalio.imsdk.core.module;

/**
 * The user's account data, kept as JSON in Config.preference.
 */
public class Preference extends BaseModel {
    public String userId;
    public String fullName;
    public String password;
    public String session;
    public String qvt;
    public boolean isRememberMe;
    public boolean isMerchants;
    public long recentLoginTime;
    public long latestUpdateDeptTime;
}
