package com.lantalio.imsdk.core.module;

/**
 * The stored row of the signed-in user's settings (table Config): the profile, preference and
 * extension settings as JSON, and whether the row is the active one.
 */
public class Config extends BaseModel {
    private String id;
    private String profile;
    private String preference;
    private String extConfig;
    private int activited;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public String getExtConfig() {
        return extConfig;
    }

    public void setExtConfig(String extConfig) {
        this.extConfig = extConfig;
    }

    public void setActivited(int activited) {
        this.activited = activited;
    }
}
