package com.lantalio.imsdk.core.module;

/**
 * Further user settings, kept as JSON in Config.extConfig.
 */
public class ExtConfig extends BaseModel {
    public int skipVersion;
    public long FriendRequestTime;
    public String capability;
}
